/*
 * Wraps text to a pixel width using the device's default font. wrapLines first splits the string
 * into words at spaces and keeps each newline as its own token. It then packs words greedily into
 * lines, starting a new line at every newline token and whenever the measured width would exceed
 * width.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrap
{
	public static String wrapText(String strToWrap, int width)
	{
		return wrapLines(strToWrap,width,Font.getDefaultFont());
	}
	private static String wrapLines(String strToWrap, int width, Font f)
	{
		StringBuffer sb;
		
		Vector v = new Vector();
		
		int len = strToWrap.length();
		for(int i = 0; i < len; i++)
		{
			// Both searches restart on the shrinking remainder; the loop ends when no space is
			// left and adds that remainder as the last word.
			int spaceIndex = strToWrap.indexOf(" ");
			int newlineIndex = strToWrap.indexOf("\n");
     
			if(spaceIndex < 0) 
			{
				v.addElement(strToWrap.substring(0));
				break;
			}
			
			if(newlineIndex < spaceIndex && newlineIndex >= 0)
			{
				v.addElement(strToWrap.substring(0,newlineIndex));
				v.addElement("\n");
				strToWrap = strToWrap.substring(newlineIndex+1,strToWrap.length());
		    }
	  	else 
		  {
	      v.addElement(strToWrap.substring(0,spaceIndex));
		    strToWrap = strToWrap.substring(spaceIndex+1,strToWrap.length());
		  }
		}
		
		Enumeration e = v.elements();
		sb = new StringBuffer("");
		StringBuffer line = new StringBuffer("");
		while(e.hasMoreElements())
		{
			String word = (String)e.nextElement();
			
			if(word.equals("\n"))
			{      
				sb.append(line.toString().trim());
				sb.append('\n');
				line.delete(0,line.length());
				continue;
			}
			else if( f.stringWidth((line.toString() + ' ' + word)) > width)
			{
				sb.append(line.toString().trim());
				sb.append('\n');
				line.delete(0,line.length());
				line.append(word);
				line.append(' ');
			}
			else
			{
				line.append(word);
				line.append(' ');
			}
		}
		
		// Adds the last partial line with its trailing space trimmed.
		sb.append(line.toString().trim());
		return sb.toString();
	}

}
