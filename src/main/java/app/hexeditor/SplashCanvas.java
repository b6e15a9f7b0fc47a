/*
 * Draws the start screen: a dark red fill, two lines of small bold white text centred at y 90 and
 * y 110, and an image from the /s.png resource drawn top-centred at y 10. The key, pointer and
 * command handlers are all empty.
 */
package app.hexeditor;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class SplashCanvas extends Canvas implements CommandListener {
    public Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final void paint(Graphics g) {
        Image splash = null;

        int width = getWidth();
        int height = getHeight();

        g.setColor(0x640101);
        g.fillRect(0, 0, width, height);

        try {
            // The image is loaded again on every paint, so each repaint called by ExzHexEditor
            // re-reads the resource.
            splash = Image.createImage("/s.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString("N O V A B Y T E", width/2, 90, Graphics.HCENTER|Graphics.TOP);
        g.drawString("E A G L E N E T   H E X   E D I T O R", width/2, 110, Graphics.HCENTER|Graphics.TOP);
        g.drawImage(splash, width/2, 10, Graphics.HCENTER|Graphics.TOP);
	}

    public final void onKeyPressed(int keyCode){}

    public final void onKeyReleased(int keyCode){}

    public final void keyRepeated(int keyCode){}

    public final void pointerDragged(int x, int y){}

    public final void pointerPressed(int x, int y){}

    public final void pointerReleased(int x, int y){}

    /**
     * This does nothing, because startApp registers ExzHexEditor as this canvas's listener.
     */
    public final void commandAction(Command command, Displayable displayable){}
}
