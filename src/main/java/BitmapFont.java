import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The two bitmap fonts: font 0 is fsn.b (image 2), the normal one, and font 1 is fss.b (image 3),
 * the highlighted one. A font image is one row of fixed-width cells, one for each character of
 * CHARSET in order; a character outside it advances as a space.
 */
public final class BitmapFont {
    private static final String CHARSET = "!'*,-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            + "\u00a1\u00bf\u00c0\u00e0\u00e1\u00e3\u00e7\u00e9\u00ea\u00ec\u00ed\u00f1\u00f3\u00f4\u00f5\u00fa\u00fb"
            + "\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017b\u017c";
    public static final int[] heights = {10, 12};
    public static final int[] lineSpacings = {2, 2};
    public static int current;

    public static void load(int font) {
        GameCanvas.loadImage(2 + font);
    }

    public static void select(int font) {
        current = font;
    }

    public static int stringWidth(String s) {
        return s.length() * (GameCanvas.images[2 + current].getWidth() / CHARSET.length());
    }

    /**
     * The horizontal anchor bits place the whole string, the vertical ones are handed to
     * GameCanvas.drawAligned for each cell.
     */
    public static void drawString(Graphics g, String s, int x, int y, int anchor) {
        int cellWidth = GameCanvas.images[2 + current].getWidth() / CHARSET.length();
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s);
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(s) >> 1;
        }
        for (int i = 0; i < s.length(); ++i) {
            int cell = CHARSET.indexOf(s.charAt(i));
            if (cell >= 0) {
                GameCanvas.drawAligned(g, GameCanvas.images[2 + current], cell * cellWidth, 0, cellWidth, heights[current], x, y, anchor & (Graphics.VCENTER | Graphics.BOTTOM));
            }
            x += cellWidth;
        }
    }

    /**
     * Word-wraps s into lines no wider than w and centres the block in the box's height; anchor
     * bit 1 centres each line in the box's width, otherwise lines start at x.
     */
    public static void drawText(Graphics g, String s, int x, int y, int w, int h, int anchor) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start <= s.length()) {
            int end = s.indexOf(' ', start);
            if (end < 0) {
                end = s.length();
            }
            String word = s.substring(start, end);
            if (line.length() > 0 && stringWidth(line.toString() + " " + word) > w) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            start = end + 1;
        }
        lines.addElement(line.toString());
        int lineHeight = heights[current] + lineSpacings[current];
        y += (h - lines.size() * lineHeight + lineSpacings[current]) >> 1;
        for (int i = 0; i < lines.size(); ++i) {
            String text = (String) lines.elementAt(i);
            if ((anchor & Graphics.HCENTER) != 0) {
                drawString(g, text, x + (w >> 1), y + i * lineHeight, Graphics.HCENTER);
            } else {
                drawString(g, text, x, y + i * lineHeight, 0);
            }
        }
    }
}
