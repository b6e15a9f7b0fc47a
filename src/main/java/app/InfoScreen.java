/*
 * Two text pages, help and about, drawn on one reused form: each call empties the form, sets its
 * title, appends a single StringItem in a small bold system font and makes the form current on
 * Navigator's display. Back returns to the launcher through Navigator.startMain.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.StringItem;

import lib.Form;

public final class InfoScreen implements InfoPage, CommandListener {
    private Command backCommand;
    private Form form;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public InfoScreen() {
        form = new Form(null);
        backCommand = new Command("Back", Command.BACK, 1);
        form.addCommand(backCommand);
        form.setCommandListener(this);
    }

    public final void showHelp() {
        // Clearing first keeps repeated calls from stacking items on the shared form.
        form.deleteAll();
        form.setTitle("Help");
        StringItem help = new StringItem("Help", "The software is for the mobile terminal to modify the nature of the application of software tools, \"single file operations\" (mainly for a single JAR file one button) in the function of the software can be used to embed \"yet so the fire\" \"NOKIA backlight brightness\", \"Screenshots\" and so important is inside the \"expansion function\" allows you the freedom to play. \"Multi-file operations\", basically looking at is a simple file manager, mainly for \"ZIP format\" documents some of the operations (such as: Zip decompression, compression), class and other finished documents.");
        help.setFont(font);
        form.append(help);
        (Navigator.getDisplay()).setCurrent(form);
    }

    public final void showAbout() {
        form.deleteAll();
        form.setTitle("Software");
        StringItem help = new StringItem(null, "\nPhone Number: 555-0100 WEB:site.example mail:contact@mail.example\nStudio: studio.example\nEn Trans: Translator");
        help.setFont(font);
        form.append(help);
        (Navigator.getDisplay()).setCurrent(form);
    }

    public final void commandAction(Command cmd, Displayable disp) { if (cmd == backCommand) Navigator.startMain(); }
}
