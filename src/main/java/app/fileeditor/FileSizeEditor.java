/*
 * Resizes the file held in the static connection to the byte count typed into sizeField. Growing
 * appends zero bytes after the old end, and shrinking truncates. The fields file, originalSize and
 * sizeField must be set before OK is pressed. The connection is closed after either outcome.
 */
package app.fileeditor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Form;

public final class FileSizeEditor implements CommandListener {

    public static int originalSize;
    public static int newSize;
    public static int padding;
    public static FileSizeEditor instance;
    public static FileConnection file;
    public static OutputStream output;
    public static TextField sizeField;
    public static Form form;

    static {
        Static.regClass(1);
        initStatics();
    }

    public final void commandAction(Command command, Displayable screen) {
        if (command == Main.backCommand) {
            Main.display.setCurrent(FileBrowser.instance);
        }
        if (command == Main.okCommand) {
            try {
                newSize = Integer.parseInt(sizeField.getString());
                if (originalSize < newSize) {
                    // Example: originalSize 100 and newSize 150 give padding 50, so fifty zero
                    // bytes are written from offset 100, leaving a 150-byte file.
                    padding = newSize - originalSize;
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream(padding);
                    for (int i = 0; i < padding; i++) {
                        byteStream.write(0);
                    }
                    byte[] zeroBytes = byteStream.toByteArray();
                    byteStream.close();
                    output = file.openOutputStream(originalSize);
                    output.write(zeroBytes);
                    output.close();
                } else {
                    // A size equal to or below the current one goes to truncate, which also covers
                    // an unchanged size.
                    file.truncate(newSize);
                }
                file.close();
                Main.showSaved();
            } catch (Exception err) {
                try { file.close(); } catch (Exception closeError) { }
                Main.showError(err.toString());
            }
        }
    }

    public FileSizeEditor() {
        instance = this;
    }

    public static void initStatics() {
    }
}
