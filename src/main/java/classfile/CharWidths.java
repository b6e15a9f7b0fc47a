/*
 * Measures characters in the viewer's font.
 */
package classfile;

import javax.microedition.lcdui.Font;

/**
 * A thin wrapper over Font.charWidth; forFont makes a new instance on each call.
 */
public final class CharWidths {

    private Font font;

    private CharWidths(Font font) {
        this.font = font;
    }

    public static CharWidths forFont(Font font) {
        return new CharWidths(font);
    }

    public int widthOf(char ch) {
        return font.charWidth(ch);
    }
}
