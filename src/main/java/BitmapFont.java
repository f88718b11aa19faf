import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class that uses a bitmap as font (similar to the MIDP Image Font)
 * The 4 rows of the bitmap are divided as follows:
 * - 0            : upper case.
 * - 1            : lower case.
 * - 2            : numbers + symbols (0123456789:;<=>?@)
 * - 3            : symbols (!"#$%&'()*+,-./)
 */
public final class BitmapFont {
   // array with offsets
   private int[] upperWidths;
   /**
    * Offsets hold each glyph's x position within its row of the bitmap; widths are in pixels. Each
    * offset array has the same length as its widths array.
    */
   private int[] upperOffsets;
   private int[] lowerWidths;
   private int[] lowerOffsets;
   private int[] digitWidths;
   private int[] digitOffsets;
   private int[] symbolWidths;
   private int[] symbolOffsets;
   //Bitmap image
   private Image glyphImage;
   //glyph height in pixels
   private int glyphHeight;
   //white space between characters
   private int letterSpacing = 1;
   //white space between words (default)
   private int spaceWidth = 4;


   /**
    * Create a new font with a base URL to obtain bitmap and data file.
    * @param baseURL base URL of the bitmap and data file
    */
   public BitmapFont(String baseURL) {
       // add png to create bitmap file and dat file names
       String bitmapURL = baseURL + ".png";

       // make sure file names have absolute path
       if ( !bitmapURL.startsWith( "/" ) ) bitmapURL = "/" + bitmapURL;

       // add dat to from data file
       String dataURL  = baseURL + ".dat";
       // A leading slash makes both names absolute, so they resolve from the root of the jar
       // rather than relative to the class.
       if ( !dataURL.startsWith( "/" ) ) dataURL = "/" + dataURL;

       // load font
       loadFont( bitmapURL, dataURL );
   }

   /**
    * Loads a font from a font PNG and data file, which are listed by
    * their full URL path. So if "myfont.png" is stored in the 
    * root of the Jar file, the URL becomes "/myfont.png"
    * @param bitmapURL The full location of the bitmap
    * @param dataURL The full location of the data file
    */
   private void loadFont( String bitmapURL, String dataURL ) {
      // The bitmap holds four glyph rows separated by 1-pixel gaps, so a 43-pixel-high image gives
      // glyphHeight (43 - 3) >> 2 = 10.
      try {
          glyphImage = Image.createImage( bitmapURL );
      } catch (Exception e) {
         // A failed load is only logged; glyphImage then stays null and the height read below
         // throws NullPointerException.
         e.printStackTrace();
      }

      // determine glyph height from the bitmap's height (note: this assumes all rows have the same height)
      glyphHeight = (glyphImage.getHeight() - 3) >> 2;

      // read the input fontdata file
      // the fontdata file holds four lines of comma-separated widths:
      // 1 : Widths for upper case
      // 2 : Widths for lower case
      // 3 : Widths for numeric characters
      // 4 : Widths for all symbols
      String s = readResource( dataURL );

      // split the string on line-breaks, in wich each line has it's own widths
      Vector splitted = split("\n",s);

      // split each line on comma's, in which each element has one value that is converted to length. Convert the string to ints
      Vector upperRaw = split(",",(String)(splitted.elementAt(0)));
      // The data file needs at least four lines; elementAt throws ArrayIndexOutOfBoundsException
      // otherwise, including when the resource is missing and s is empty.
      Vector lowerRaw = split(",",(String)(splitted.elementAt(1)));
      Vector digitsRaw = split(",",(String)(splitted.elementAt(2)));
      Vector symbolsRaw = split(",",(String)(splitted.elementAt(3)));

      // transfer the raw vectors to int arrays
      upperWidths = new int[upperRaw.size()];
      upperOffsets = new int[upperWidths.length];

      lowerWidths = new int[lowerRaw.size()];
      lowerOffsets = new int[lowerWidths.length];

      digitWidths = new int[digitsRaw.size()];
      digitOffsets = new int[digitWidths.length];

      symbolWidths = new int[symbolsRaw.size()];
      symbolOffsets = new int[symbolWidths.length];

      Enumeration ue = upperRaw.elements();
      // Glyphs sit side by side with a fixed 1-pixel gap, independent of letterSpacing: widths
      // 5,6,4 give offsets 0,6,13.
      for (int i=0,x=0; ue.hasMoreElements(); i++) {
        // Each value must be a plain decimal integer; parseInt throws NumberFormatException on
        // spaces or a trailing carriage return.
        upperWidths  [i] = Integer.parseInt((String)(ue.nextElement()));
        upperOffsets [i] = x;
        x += upperWidths[i] + 1; // be aware of one pixel
      }
      Enumeration le = lowerRaw.elements();
      for (int i=0,x=0; le.hasMoreElements(); i++) {
        lowerWidths  [i] = Integer.parseInt((String)(le.nextElement()));
        lowerOffsets [i] = x;
        x += lowerWidths[i] + 1; // be aware of one pixel
      }
      Enumeration de = digitsRaw.elements();
      for (int i=0,x=0; de.hasMoreElements(); i++) {
        digitWidths  [i] = Integer.parseInt((String)(de.nextElement()));
        digitOffsets [i]=x;
        x += digitWidths[i] + 1; // be aware of one pixel
      }
      Enumeration se = symbolsRaw.elements();
      for (int i=0,x=0; se.hasMoreElements(); i++) {
        symbolWidths  [i] = Integer.parseInt((String)(se.nextElement()));
        symbolOffsets [i] = x;
        x += symbolWidths[i] + 1; // be aware of one pixel
      }

      // Only a hint to the VM; the temporary vectors and strings are unreferenced by now.
      System.gc();
   }

   /**
    * Draws a string with the selected font
    */
   public final void drawString(Graphics g, String st, int xStart, int yStart) {
      // memorize cliprect
      int clipStartX = g.getClipX();
      // Each glyph narrows the clip to its own cell, so the caller's clip is saved here and
      // restored after the loop.
      int clipStartY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int x = 0;

      char[] chars = st.toCharArray();
      // Characters outside the four rows and space draw nothing and do not advance x.
      for (int i=0; i<chars.length; i++) {
         char c = chars[i];

         // upper case
         if (c >= 'A' && c <= 'Z'+1) {
            // The index is c - 'A'. '[' passes the 'Z'+1 bound and gives index 26, which needs a
            // 27th width in the first data line.
            c -= 'A';
            g.setClip(xStart + x, yStart, upperWidths[c], glyphHeight);
            // The whole bitmap is drawn shifted left by the glyph's offset; the clip leaves only
            // that glyph visible at xStart + x.
            g.drawImage(glyphImage, xStart - upperOffsets[c] + x, yStart, Graphics.LEFT | Graphics.TOP);
            x += upperWidths[c] + letterSpacing; // be aware of one pixel
         // lower case
         } else if (c >= 'a' && c <='z'+1) {
            c -= 'a';
            g.setClip(xStart + x, yStart, lowerWidths[c], glyphHeight);
            // The lower-case row starts glyphHeight + 1 pixels down, so the bitmap is shifted up
            // by that much. With glyphHeight 10 this is 11.
            g.drawImage(glyphImage, xStart - lowerOffsets[c] +x, yStart - glyphHeight - 1, Graphics.LEFT | Graphics.TOP);
            x += lowerWidths[c] + letterSpacing; // be aware of one pixel
         // numeric chars
         } else if (c >= '0' && c <= '@') {
            // '0'..'@' are 17 characters, indexes 0..16, in the order of the third data line.
            c -= '0';
            g.setClip(xStart + x, yStart, digitWidths[c], glyphHeight);
            // The third row starts 2 * (glyphHeight + 1) down, which is 22 for glyphHeight 10.
            g.drawImage(glyphImage, xStart - digitOffsets[c] +x, yStart - (glyphHeight << 1) - 2, Graphics.LEFT | Graphics.TOP);
            x += digitWidths[c] + letterSpacing; // be aware of one pixel
         // extra symbols
         } else if (c >= '!' && c <= '/') {
            // '!'..'/' are 15 characters, indexes 0..14.
            c -= '!';
            g.setClip(xStart + x, yStart, symbolWidths[c], glyphHeight);
            // The fourth row starts 3 * (glyphHeight + 1) down, which is 33 for glyphHeight 10.
            g.drawImage(glyphImage, xStart - symbolOffsets[c] + x, yStart - ((glyphHeight << 1) + glyphHeight) - 3, Graphics.LEFT | Graphics.TOP);
            x += symbolWidths[c] + letterSpacing ; // be aware of one pixel            
         // space
         } else if (c == ' ') {
            // A space advances by spaceWidth alone, with no letterSpacing added.
            x += spaceWidth;
         } else System.out.println("Warning: No symbol for "+chars[i]+" ("+(int)c+")");
      }
      // don't forget to reset cliprect
      g.setClip( clipStartX, clipStartY, clipWidth, clipHeight );
   }

   /**
    * Return the string width in pixels
    */
   public final int stringWidth(String st) {
      // Mirrors drawString's advance, including letterSpacing after the last glyph. For "Ab" with
      // widths 5 and 4 and spacing 1 this gives 11. Unknown characters count 0.
      int width = 0;

      char[] chars = st.toCharArray();
      for (int i=0; i<chars.length; i++) {
         char c = chars[i];
         if (c >= 'A' && c <= 'Z'+1) {
            c -= 'A';
            width += upperWidths[c] + letterSpacing; // be aware of one pixel
         } else if (c >= 'a' && c <='z'+1) {
            c -= 'a';
            width += lowerWidths[c] + letterSpacing; // be aware of one pixel
         } else if (c >= '0' && c <= '@') {
            c -= '0';
            width += digitWidths[c] + letterSpacing; // be aware of one pixel
         } else if (c >= '!' && c <= '/') {
            c -= '!';
            width += symbolWidths[c] + letterSpacing; // be aware of one pixel
         } else if (c == ' ') {
            width += spaceWidth;
         }
      }
      return width;
   }   

   /**
    * Get width of character based on internal values
    */
   private int charWidth(char c) {
       // Per-character advance used by breakWord, matching stringWidth.
       int w=0;
       if (c >= 'A' && c <= 'Z'+1 ) {
          c -= 'A';
          w = upperWidths[c] + letterSpacing; // be aware of one pixel
       } else if (c >= 'a' && c <='z'+1) {
          c -= 'a';
          w = lowerWidths[c] + letterSpacing; // be aware of one pixel
       } else if (c >= '0' && c <= '@') {
          c -= '0';
          w = digitWidths[c] + letterSpacing; // be aware of one pixel
       } else if (c >= '!' && c <= '/') {
          c -= '!';
          w = symbolWidths[c] + letterSpacing; // be aware of one pixel
       } else if (c == ' ') {
          w = spaceWidth;                
       }
       return w;
   }

   /**
    * Method that returns the height in pixels of a glyph
    * All glyphs must have the same height.
    */
   public final int getGlyphHeight() {
        return glyphHeight;
   }

   /**
    * Method that returns the height in pixels of the glyphs
    */
   public final int getFontHeight() {
        // Same value as getGlyphHeight; no line spacing is added.
        return glyphHeight;
   }

   /**
    * Method that sets the space between letters
    */
   public final void setLetterSpacing(int spacing) {
        // Takes effect at once in drawString and in all width calculations; glyph offsets in the
        // bitmap are unaffected.
        letterSpacing = spacing;
   }

   /**
    * Set the width of a space
    */
   public final void setSpaceWidth(int width) {
        // wrap() uses a fixed 4 pixels between words, not this value.
        spaceWidth = width;
   }

   /**
    * Read string from a resource location
    */
   private String readResource(String name) {

      // Each byte becomes one char, so only single-byte text reads back as written. A missing
      // resource yields an empty string.
      StringBuffer buf = new StringBuffer();
      try {
            int c;
            InputStream in = null;

            if ( (in = this.getClass().getResourceAsStream( name )) != null) {
               // read data
               while ((c = in.read()) != -1) buf.append((char)c);
               in.close();
            }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return buf.toString();
   }

   /**
    * Method that splits a delimited string
    * and returns the data in a Vector array
    */
   public static Vector split(String delimeter, String source) {
      // split(",", "5,6,4") gives ["5","6","4"]. Adjacent delimiters give empty strings, and a
      // trailing delimiter adds a final empty string. At most source.trim().length() pieces are
      // returned, so blank input gives an empty Vector.
      int i;
      int len = delimeter.length();
      String strInput, strLeft, strRight;
      Vector v = new Vector();
      int sourceLength=source.trim().length();
      strInput = source;
      for (int index=0; index<sourceLength; index++) {
         i = strInput.indexOf(delimeter);
         if(i < 0) {
            v.addElement(strInput);
            break;
         }
         strLeft = strInput.substring(0, i);
         v.addElement(strLeft);
         strRight = strInput.substring(i+len, strInput.length());
         strInput = strRight;
      }
      return v;
   }

   



  /**
   * Method that wraps a string to multiline text based on
   * the internal values of the font.
   */
  public final String wrap(String text, int maxWidth) {
    // Every word is preceded by a space or a newline, and every input line ends with '\n'. With
    // maxWidth 50, words of width 20, 20 and 10 give two lines: 24 + 4 + 20 = 48 fits, and 48 + 4
    // + 10 = 62 does not.
    StringBuffer wrapped=new StringBuffer("");
    int currentLineWidth=0;
    Vector l_strLines = split("\n",text);
    for (int i=0; i<l_strLines.size(); i++) {
     String sentence=(String)(l_strLines.elementAt(i));
     sentence=sentence.trim();
     // Runs of spaces produce empty words of width 0, which are kept as extra spaces.
     Vector words = split(" ",sentence);
     for (int j=0; j<words.size(); j++) {
       String tempwrd    = (String)words.elementAt(j);
       int tempwordwidth = stringWidth(tempwrd);

       // check if next word (with 4 pixels of word spacing) will exceed the line width
       if (currentLineWidth+4+tempwordwidth >= maxWidth ) {
         wrapped.append('\n');
         currentLineWidth=0;

         // if current word is already too long, then break it up
         if (tempwordwidth>maxWidth) {
                    String wrapsuper = breakWord(tempwrd,maxWidth);
                    wrapped.append(wrapsuper);
                    currentLineWidth = stringWidth(wrapsuper);
                } else {
                    wrapped.append( (String)words.elementAt(j));
                    currentLineWidth += tempwordwidth;
                }

            } else {
                wrapped.append(' ');
                wrapped.append((String)words.elementAt(j));
                // 4 equals the default spaceWidth, which drawString advances for the space
                // appended above.
                currentLineWidth += 4+tempwordwidth;
            }
        }
        // An empty input line still produces its own line break.
        wrapped.append("\n");
        currentLineWidth = 0;
        }
        return wrapped.toString();
    }

    /**
     * Internal method used to hyphen and wrap really long words
     */
    private String breakWord(final String word, int width) {
      // Before each character, the code checks that the character plus a hyphen still fit. With
      // width 20, characters of 5 and a hyphen of 4, lines hold four characters (15 + 4 = 19). A
      // character wider than width minus the hyphen is preceded by a hyphen line.
      StringBuffer superwrapped = new StringBuffer("");
      int hyphenWidth = charWidth('-');
      int lineWidth=0;
        for (int i=0;i<word.length();i++) {
            char character = word.charAt(i);
            int charWidth = charWidth(character);
            if ((lineWidth+hyphenWidth+charWidth(character))>width) {
                superwrapped.append('-'); superwrapped.append('\n');
                superwrapped.append(character);
                lineWidth = charWidth;
            } else {
                superwrapped.append(character);
                lineWidth += charWidth;
            }
        }
        return superwrapped.toString();
    }

}
