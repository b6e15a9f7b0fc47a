/*
 * Reads the file at FileBrowser.directory plus fileName as a run of UTF strings into a list
 * screen, lets each entry be edited in a text box, and writes every entry back as UTF strings on
 * Save. loadLines builds the screen and must run before any command arrives, because commandAction
 * relies on the lines, contentList and instance it fills. reverseFileBytes is a separate action
 * that swaps bytes between the start and end of the same file in place. All state sits in static
 * fields, so only one file is edited at a time.
 */
package app.fileeditor;

import fileeditor.lib.List;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.TextBox;

// Edits a file stored as a sequence of UTF strings, one list entry per string.

public final class TextEditor implements CommandListener {
    public static TextEditor instance;
    public static List contentList;
    public static TextBox editBox;
    public static Ticker editTicker;
    public static FileConnection file;
    public static DataInputStream input;
    public static DataOutputStream output;
    public static String[] lines;
    public static String[] rawLines;
    public static int lineCount;
    public static int reading;
    public static int reverseCount;
    public static int fileLength;

    static {
        Static.regClass(2);
        initStatics();
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == Main.okCommand) {
            // Edited entries get the g-arrow icon, while untouched ones keep the b-arrow icon from
            // loadLines. lines is updated too, because Save writes from that array, not from the
            // list.
            contentList.set(contentList.getSelectedIndex(), editBox.getString(), Main.gArrowImage);
            lines[contentList.getSelectedIndex()] = editBox.getString();
            Main.display.setCurrent(contentList);
        }
        if (command == Main.saveCommand) {
            try {
                // Save deletes and recreates the file rather than overwriting it, then writes each
                // entry with writeUTF, a two-byte length followed by the bytes, which is the
                // layout loadLines reads back.
                file = (FileConnection) Connector.open("file:///".concat(String.valueOf(FileBrowser.directory).concat(String.valueOf(FileBrowser.fileName))));
                if (file.exists()) {
                    file.delete();
                }
                file.create();
                output = file.openDataOutputStream();
                for (int i = 0; i < lines.length; i++) {
                    output.writeUTF(lines[i]);
                }
                output.close();
                file.close();
                Main.showSaved();
            } catch (Exception err) {
                try { file.close(); } catch (Exception closeError) { }
                Main.showError(err.toString());
            }
        }
        if (command == Main.cancelCommand) {
            Main.display.setCurrent(FileBrowser.instance);
        }
        if (command == Main.backCommand) {
            Main.display.setCurrent(contentList);
        }
        if (command == Main.clearAllCommand) {
            editBox.setString(null);
        }
        if (command == List.SELECT_COMMAND) {
            // The box is seeded from the chosen row's list text and titled with its one-based
            // position, so row index 0 gives "Edit1".
            editBox = new TextBox("Edit".concat(String.valueOf(contentList.getSelectedIndex() + 1)), contentList.getString(contentList.getSelectedIndex()), 5000, TextField.ANY);
            editTicker = new Ticker(editBox.getString());
            editBox.setTicker(editTicker);
            editBox.addCommand(Main.okCommand);
            editBox.addCommand(Main.backCommand);
            editBox.addCommand(Main.clearAllCommand);
            editBox.setCommandListener(this);
            Main.display.setCurrent(editBox);
        }
    }

    public static void reverseFileBytes() {
        String filePath = "file:///".concat(String.valueOf(FileBrowser.directory).concat(String.valueOf(FileBrowser.fileName)));
        try {
            // Mode 3 is Connector.READ_WRITE, needed because the same connection later writes the
            // swapped bytes back.
            file = (FileConnection) Connector.open(filePath, 3);
            // The whole file is read into one array, so its size must fit in an int and in memory.
            fileLength = (int) file.fileSize();
            byte[] data = new byte[fileLength];
            input = file.openDataInputStream();
            input.read(data, 0, fileLength);
            input.close();
            // reverseCount grows with the file size: for 150 bytes it is 50 + 150 % 20 = 60, and
            // for 350 bytes it is 100 + 350 % 50 = 100.
            if (fileLength < 100) {
                reverseCount = 10 + fileLength % 10;
            } else if (fileLength < 200) {
                reverseCount = 50 + fileLength % 20;
            } else if (fileLength < 300) {
                reverseCount = 80 + fileLength % 20;
            } else {
                reverseCount = 100 + fileLength % 50;
            }
            // A short file swaps at most its halves, so a second conversion still restores it.
            reverseCount = Math.min(reverseCount, fileLength / 2);
            // Each pass swaps byte i with its mirror from the end, so with 150 bytes and 60
            // passes, bytes 0 to 59 trade places with bytes 149 down to 90.
            for (int i = 0; i < reverseCount; i++) {
                byte temp = data[i];
                data[i] = data[fileLength - i - 1];
                data[fileLength - i - 1] = temp;
            }
            output = file.openDataOutputStream();
            output.write(data, 0, fileLength);
            output.close();
            file.close();
            Main.showSaved();
        } catch (Exception err) {
            if (file != null) {
                try { file.close(); } catch (Exception closeError) { }
            }
            Main.showError(err.toString());
        }
    }

    public static void loadLines() {
        try {
            new TextEditor();
            try {
                // Up to 10000 strings fit. The loop keeps reading until readUTF reaches end of
                // file, and only then copies the filled part into lines of exact length. A longer
                // file ends in the catch and the error alert.
                rawLines = new String[10000];
                lineCount = 0;
                reading = 1;
                String filePath = "file:///".concat(String.valueOf(FileBrowser.directory).concat(String.valueOf(FileBrowser.fileName)));
                file = (FileConnection) Connector.open(filePath, 1);
                input = file.openDataInputStream();
                while (reading != 0) {
                    try {
                        rawLines[lineCount] = input.readUTF();
                        lineCount++;
                    } catch (EOFException endOfFile) {
                        reading = 0;
                        input.close();
                        file.close();
                        lines = new String[lineCount];
                        for (int i = 0; i < lineCount; i++) {
                            lines[i] = rawLines[i];
                        }
                    }
                }
                contentList = new List("Content", List.IMPLICIT);
                contentList.addCommand(Main.saveCommand);
                contentList.addCommand(Main.cancelCommand);
                contentList.setCommandListener(instance);
                int index = 0;
                while (index < lines.length) {
                    contentList.append(lines[index], Main.bArrowImage);
                    index++;
                }
                Main.display.setCurrent(contentList);
            } catch (Exception err) {
                if (file != null) {
                    // input is still null when the file could not be opened
                    if (input != null) input.close();
                    file.close();
                }
                Main.showError(err.toString());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TextEditor() {
        instance = this;
    }

    public static void initStatics() {
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
