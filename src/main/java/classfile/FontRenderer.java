/*
 * Draws text from a bitmap font instead of the platform font. The constructor loads a glyph sheet
 * from resources, recolors it, and cuts it into one Image per character code starting at 32, all
 * kept in static fields. drawText then draws a string one glyph at a time, so it works only after
 * a FontRenderer has been constructed.
 */
package classfile;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer
{
    public static Image sheet;
    public static Image[] glyphs;
    public static int glyphHeight;
    public static int glyphWidth;

    static {
        Static.regClass(9);
        FontRenderer.initStatics();
    }

    public FontRenderer() {
        FontRenderer.glyphWidth = 0;
        FontRenderer.glyphHeight = 0;
        loadSheet("6x9.png", 255);
    }

    private static void loadSheet(String sheetName, int webColor) {
        FontRenderer.sheet = null;
        Image trans = null;
        try {
            FontRenderer.sheet = Image.createImage(new StringBuffer().append("/res/").append(sheetName).toString());
        } catch (Exception ex) {}
        int sheetWidth = FontRenderer.sheet.getWidth();
        int sheetHeight = FontRenderer.sheet.getHeight();
        int[] pixels = new int[sheetWidth * sheetHeight];
        FontRenderer.sheet.getRGB(pixels, 0, sheetWidth, 0, 0, sheetWidth, sheetHeight);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels equal to that one value get webColor added; all others become 0, fully
            // transparent because the image below is built with alpha processing on.
            if (pixels[i] == -16777216) {
                pixels[i] = pixels[i] + webColor;
            } else {
                pixels[i] = 0;
            }
        }
        // The sheet is a grid of 14 rows by 16 columns; a 96x126 sheet gives 6x9 glyphs.
        FontRenderer.glyphHeight = sheetHeight / 14;
        FontRenderer.glyphWidth = sheetWidth / 16;
        // The loops below fill only indices 0 to 223.
        FontRenderer.glyphs = new Image[227];
        FontRenderer.sheet = Image.createRGBImage(pixels, sheetWidth, sheetHeight, true);
        // the sheet holds 14 rows of 16 glyphs
        for (int row = 0; 13 >= row; row++) {
            for (int col = 0; 15 >= col; col++) {
                // The index comes to row * 16 + col, so glyph i is the character with code i + 32.
                FontRenderer.glyphs[(row * 16 + col + 32) - 32] = Image.createImage(FontRenderer.sheet, col * FontRenderer.glyphWidth, row * FontRenderer.glyphHeight, FontRenderer.glyphWidth, FontRenderer.glyphHeight, 0);
            }
        }
        // Only the sliced glyphs are kept; the full sheet is released.
        FontRenderer.sheet = null;
    }

    public static void drawText(Graphics g, String str, int x, int y) {
        for (int i = 0; str.length() - 1 >= i; i++) {
            int ch = str.charAt(i);
            if (ch > 255) {
                // map Cyrillic to its windows-1251 position
                ch -= 848;
            }
            try {
                // Example: 'A' (65) draws glyphs[33]; characters with no glyph throw, and the
                // catch skips them and leaves a gap. The advance is the width of glyphs[0], and 20
                // is TOP | LEFT.
                g.drawImage(FontRenderer.glyphs[ch - 32], x + i * FontRenderer.glyphs[0].getWidth(), y, 20);
            } catch (Exception ex2) {}
        }
    }
    public static void initStatics() {
    }
}
