/*
 * Draws wrapped bitmap-font text and an optional image over a white background. setText wraps the
 * text once to the canvas width minus padding and stores the lines. paint positions the image and
 * the text block separately, using Graphics anchor bits.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPanelCanvas extends Canvas {
    private static int PADDING = 3;
    private BitmapFont font;
    private Vector lines;
    private int align = 0;
    private int yOffset = 0;
    private int width, height;
    private Image image = null;
    private int imageAlign = 0;
    private int backgroundColor = 0xffffff;

    public TextPanelCanvas(BitmapFont font) {
        this.font = font;
        width = getWidth();
        height = getHeight();
    }

    /**
     * Must be called before the first paint, because lines is null until then. The text is trimmed
     * first, and the font's wrapped output is then split at newline characters.
     */
    public final void setText(String text, int align) {
        int lineWidth = width - PADDING * 2;

        text = text.trim();
        lines = BitmapFont.split("\n", font.wrap(text, lineWidth));
        this.align = align;
    }

    public final void setImage(Image i, int align) {
        imageAlign = align;
        image = i;
    }

    public final void paint(Graphics g) {
        int lineHeight, nlines;
        int x = 0, y = 0;

        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);

        // Display image
        if (image != null) {
            // Anchor bits are tested with &, so combined values such as RIGHT | BOTTOM work. With
            // no horizontal or vertical bit set, that coordinate stays 0.
            if ((imageAlign & Graphics.RIGHT) > 0) {
                x = width - image.getWidth();
            } else if ((imageAlign & Graphics.HCENTER) > 0) {
                x = (width - image.getWidth()) >> 1;
            }

            if ((imageAlign & Graphics.BOTTOM) > 0) {
                y = height - image.getHeight();
            } else if ((imageAlign & Graphics.VCENTER) > 0) {
                y = (height - image.getHeight()) >> 1;
            }
            g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
        }

        // Draw the text itself
        nlines = lines.size();
        lineHeight = font.getGlyphHeight() + 2;

        // Example with a height of 160 and 4 lines of 12 px: VCENTER starts at (160 - 48) >> 1 =
        // 56, BOTTOM starts at 160 - 48 - 3 = 109, and otherwise the text starts at 3.
        if ((align & Graphics.VCENTER) > 0) {
            y = (height - nlines * lineHeight) >> 1;
        } else if ((align & Graphics.BOTTOM) > 0) {
            y = height - nlines * lineHeight - PADDING;
        } else { // Graphics.TOP
            y = PADDING;
        }
        y += yOffset;

        for (int i = 0; i < nlines; ++i, y += lineHeight) {
            String line = (String) lines.elementAt(i);

            if ((align & Graphics.RIGHT) > 0) {
                x = width - font.stringWidth(line) - PADDING;
            } else if ((align & Graphics.HCENTER) > 0) {
                x = (width - font.stringWidth(line)) >> 1;
            } else { // Graphics.LEFT
                x = PADDING;
            }
            font.drawString(g, line, x, y);
        } // end for
    }
} // end TextPanelCanvas
