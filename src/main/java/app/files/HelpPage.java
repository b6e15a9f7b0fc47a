/*
 * Shows a help screen: showHelp reads the named resource as UTF-8 text, puts it in a form with a
 * back command handled by main, and displays it. A read error shows a message instead.
 */
package app.files;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.StringItem;

import lib.Form;

/**
 * Помощь
 */
public final class HelpPage {

    public Main main;

    public HelpPage(Main m) {
        main = m;
    }

    public final void showHelp(String name) {
        try {
            InputStreamReader isr = new InputStreamReader(getClass().getResourceAsStream(name), "UTF8");
            int nextChar;
            StringBuffer sb = new StringBuffer();
            // Reads one character at a time until read returns -1 at the end of the stream.
            while ((nextChar = isr.read()) != -1)
                sb.append((char) nextChar);

            final Form helpform = new Form("Помощь");
            helpform.addCommand(Main.backToList);
            helpform.setCommandListener(main);
            StringItem helpText = new StringItem(null, sb.toString());
            // In MIDP, 64 is FACE_PROPORTIONAL, and the two zeros are plain style and medium size.
            helpText.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            helpform.append(helpText);
            isr.close();
            Navigator.show(helpform);
        } catch (IOException ioe) {
            Main.message("Ошибка: " + ioe, 0);
        }
    }

}
