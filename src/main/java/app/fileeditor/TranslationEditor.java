/*
 * Lists the texts that a class file's string constants point to, lets each one be edited, and
 * writes the edited text back into the file. loadStrings walks the constant pool once. It stores
 * every tag-1 entry by pool index in strings and records, for each tag-8 constant, the index it
 * refers to; only those referenced texts are shown. commandAction stores edits into strings
 * through activeIndexes. Save calls rewriteWithTemp, which copies the file to a ".tmp" sibling and
 * rebuilds the original from that copy, putting each stored string in place of the old entry. All
 * state is static and shared between these steps.
 */
package app.fileeditor;

import fileeditor.lib.List;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.TextBox;

// Edits the strings referenced from a class file's constant pool.
public final class TranslationEditor implements CommandListener {

    public static TranslationEditor instance;
    public static List contentList;
    public static TextBox editBox;
    public static int fileLength;
    public static int headerEnd;
    public static int entryCount;
    public static int remaining;
    public static int chunk;
    public static FileConnection source;
    public static FileConnection temp;
    public static DataInputStream input;
    public static DataOutputStream output;
    public static String[] strings;
    public static byte[] buffer;
    public static byte[] copyBuffer;
    public static byte[] entryBytes;
    public static int[] stringIndexes;
    public static int[] activeIndexes;
    public static Ticker editTicker;

    static {
        Static.regClass(6);
        initStatics();
    }

    /**
     * Works in two phases. The inner try copies the file to the temporary name in 2048-byte
     * chunks; if that fails the error is shown and the original is left alone. The code after it
     * streams that copy back into a freshly created original, writing edited strings and copying
     * every other byte unchanged.
     */
    private static void rewriteWithTemp() {
        try {
            try {
                source = (FileConnection) Connector.open("file:///".concat(String.valueOf(FileBrowser.directory).concat(String.valueOf(FileBrowser.fileName))), 1);
                temp = (FileConnection) Connector.open(new StringBuffer("file:///").append(String.valueOf(FileBrowser.directory)).append(String.valueOf(FileBrowser.fileName)).append(".tmp").toString());
                if (temp.exists()) {
                    temp.delete();
                }
                temp.create();
                input = source.openDataInputStream();
                output = temp.openDataOutputStream();
                copyBuffer = new byte[2048];
                // available() may report less than the whole file, so the copy length is raised to
                // fileLength, the size loadStrings recorded.
                remaining = input.available();
                if (fileLength > remaining) {
                    remaining = fileLength;
                }
                while (remaining > 0) {
                    chunk = Math.min(2048, remaining);
                    input.readFully(copyBuffer, 0, chunk);
                    output.write(copyBuffer, 0, chunk);
                    remaining -= chunk;
                }
                input.close();
                output.close();
                source.close();
                temp.close();
            } catch (Exception err) {
                Main.showError(err.toString());
                return;
            }
            // The original is deleted and recreated before writing, so until the tail copy ends it
            // holds only what has been written so far.
            temp = (FileConnection) Connector.open(new StringBuffer("file:///").append(String.valueOf(FileBrowser.directory)).append(String.valueOf(FileBrowser.fileName)).append(".tmp").toString(), 3);
            source = (FileConnection) Connector.open("file:///".concat(String.valueOf(FileBrowser.directory).concat(String.valueOf(FileBrowser.fileName))));
            if (source.exists()) {
                source.delete();
            }
            source.create();
            input = temp.openDataInputStream();
            output = source.openDataOutputStream();
            // fileLength is reset to the temporary copy's size, and the buffer sized to it is
            // reused as scratch for header, tag and payload reads.
            buffer = new byte[fileLength = (int) temp.fileSize()];
            // copy 8-byte preamble and entry count (2 bytes)
            input.read(buffer, 0, 8);
            output.write(buffer, 0, 8);
            input.read(buffer, 0, 2);
            output.write(buffer, 0, 2);
            // The two count bytes are combined big-endian, so bytes 0x00 0x1A give 26, meaning
            // pool indices 1 to 25.
            entryCount = ((buffer[0] & 255) << 8 | buffer[1] & 255);
            // The start value counts the 10 bytes already copied plus one tag byte for each of the
            // entryCount - 1 pool slots, giving entryCount + 9. Each payload then adds its size;
            // the second slot of a long or double has no tag byte, so those add 8 - 1. Then
            // fileLength - headerEnd later gives the length of the tail after the pool.
            headerEnd = entryCount + 9;
            // Pool indices start at 1, so the loop visits entryCount - 1 slots.
            int i = 1;
            while (i < entryCount) {
                input.read(buffer, 0, 1);
                output.write(buffer, 0, 1);
                switch (buffer[0] & 255) {
                    // For a tag-1 entry with a stored string, writeUTF emits the new two-byte
                    // length and bytes. The old length and bytes are read into entryBytes only to
                    // skip them. headerEnd adds the old size because it measures the input.
                    case 1:
                        if (strings[i] != null) {
                            output.writeUTF(strings[i]);
                            input.read(buffer, 0, 2);
                            entryBytes = new byte[(buffer[0] & 255) << 8 | buffer[1] & 255];
                            input.read(entryBytes);
                            headerEnd += entryBytes.length + 2;
                        }
                        break;
                    case 3:
                        input.read(buffer, 0, 4);
                        output.write(buffer, 0, 4);
                        headerEnd += 4;
                        break;
                    case 4:
                        input.read(buffer, 0, 4);
                        output.write(buffer, 0, 4);
                        headerEnd += 4;
                        break;
                    case 5:
                        // Tags 5 and 6 carry eight bytes and take two pool slots, so i is advanced
                        // an extra time here, and the start value's tag byte for the second slot is
                        // taken back: 8 - 1.
                        input.read(buffer, 0, 8);
                        output.write(buffer, 0, 8);
                        i++;
                        headerEnd += 7;
                        break;
                    case 6:
                        input.read(buffer, 0, 8);
                        output.write(buffer, 0, 8);
                        i++;
                        headerEnd += 7;
                        break;
                    case 7:
                        input.read(buffer, 0, 2);
                        output.write(buffer, 0, 2);
                        headerEnd += 2;
                        break;
                    case 8:
                        input.read(buffer, 0, 2);
                        output.write(buffer, 0, 2);
                        headerEnd += 2;
                        break;
                    case 9:
                        input.read(buffer, 0, 4);
                        output.write(buffer, 0, 4);
                        headerEnd += 4;
                        break;
                    case 10:
                        input.read(buffer, 0, 4);
                        output.write(buffer, 0, 4);
                        headerEnd += 4;
                        break;
                    case 11:
                        input.read(buffer, 0, 4);
                        output.write(buffer, 0, 4);
                        headerEnd += 4;
                        break;
                    case 12:
                        input.read(buffer, 0, 4);
                        output.write(buffer, 0, 4);
                        headerEnd += 4;
                }
                i++;
            }
            // copy the rest of the file after the entries
            copyBuffer = new byte[2048];
            // The tail after the pool is copied with the same chunk loop, and its length is the
            // larger of available() and fileLength - headerEnd.
            remaining = input.available();
            if (fileLength - headerEnd > remaining) {
                remaining = fileLength - headerEnd;
            }
            while (remaining > 0) {
                chunk = Math.min(2048, remaining);
                input.readFully(copyBuffer, 0, chunk);
                output.write(copyBuffer, 0, chunk);
                remaining -= chunk;
            }
            input.close();
            output.close();
            source.close();
            // The temporary copy is removed only after the rebuild completes; an exception before
            // this line leaves it on storage.
            temp.delete();
            temp.close();
            Main.showSaved();
        } catch (Exception err) {
            Main.showError(err.toString());
        }
    }

    public static void loadStrings() {
        try {
            new TranslationEditor();
            try {
                input = (source = (FileConnection) Connector.open("file:///"
                        .concat(String.valueOf(FileBrowser.directory).concat(String.valueOf(FileBrowser.fileName))), 1)).openDataInputStream();
                // buffer is sized to the whole file, but only its first bytes serve as scratch for
                // the fixed-size fields being skipped.
                buffer = new byte[fileLength = (int) source.fileSize()];
                // skip 8-byte file header, read 2-byte entry count
                input.read(buffer, 0, 8);
                input.read(buffer, 0, 2);
                entryCount = ((buffer[0] & 255) << 8 | buffer[1] & 255);
                strings = new String[entryCount];
                stringIndexes = new int[entryCount];
                // headerEnd is reused here as the count of tag-8 constants found so far, which is
                // also the next free slot in stringIndexes.
                headerEnd = 0;
                int i = 1;
                while (i < entryCount) {
                    input.read(buffer, 0, 1);
                    switch (buffer[0] & 255) {
                        case 1:
                            // Tag-1 entries are read with readUTF, whose two-byte length prefix
                            // matches the pool's own layout, and are kept under their pool index.
                            strings[i] = input.readUTF();
                            break;
                        case 3:
                            input.read(buffer, 0, 4);
                            break;
                        case 4:
                            input.read(buffer, 0, 4);
                            break;
                        case 5:
                            input.read(buffer, 0, 8);
                            i++;
                            break;
                        case 6:
                            input.read(buffer, 0, 8);
                            i++;
                            break;
                        case 7:
                            input.read(buffer, 0, 2);
                            break;
                        case 8:
                            input.read(buffer, 0, 2);
                            // A tag-8 entry's two bytes name the pool index of its text, so bytes
                            // 0x00 0x05 store 5 and strings[5] is the text shown for that
                            // constant.
                            stringIndexes[headerEnd++] = ((buffer[0] & 255) << 8 | buffer[1] & 255);
                            break;
                        case 9:
                            input.read(buffer, 0, 4);
                            break;
                        case 10:
                            input.read(buffer, 0, 4);
                            break;
                        case 11:
                            input.read(buffer, 0, 4);
                            break;
                        case 12:
                            input.read(buffer, 0, 4);
                    }
                    i++;
                }
                // Trims the index table to the constants actually found, so list row k maps to
                // pool index activeIndexes[k].
                activeIndexes = new int[headerEnd];
                System.arraycopy(stringIndexes, 0, activeIndexes, 0, headerEnd);
                input.close();
                source.close();
                contentList = new List("ADVANCE TRANSLATOR", List.IMPLICIT);
                contentList.addCommand(Main.saveCommand);
                contentList.addCommand(Main.cancelCommand);
                contentList.setCommandListener(instance);
                int index = 0;
                while (index < activeIndexes.length) {
                    contentList.append(strings[activeIndexes[index]], Main.bArrowImage);
                    index++;
                }
                Main.display.setCurrent(contentList);
            } catch (Exception err) {
                if (input != null) {
                    input.close();
                }
                if (source != null) {
                    source.close();
                }
                Main.showError(err.toString());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == Main.okCommand) {
            // The edit goes into strings at the pool index behind the selected row, which is what
            // rewriteWithTemp writes. Two constants pointing at the same entry share one edit, but
            // only the selected row's text is refreshed.
            strings[activeIndexes[contentList.getSelectedIndex()]] = editBox.getString();
            contentList.set(contentList.getSelectedIndex(), editBox.getString(), Main.gArrowImage);
            Main.display.setCurrent(contentList);
        }
        if (command == List.SELECT_COMMAND) {
            // The box is titled with the row's one-based position, so row index 2 gives "File 3",
            // and it starts with that row's current text.
            editBox = new TextBox("File ".concat(String.valueOf(contentList.getSelectedIndex() + 1)), contentList.getString(contentList.getSelectedIndex()), 5000, TextField.ANY);
            editTicker = new Ticker(editBox.getString());
            editBox.setTicker(editTicker);
            editBox.addCommand(Main.okCommand);
            editBox.addCommand(Main.backCommand);
            editBox.addCommand(Main.clearAllCommand);
            editBox.setCommandListener(this);
            Main.display.setCurrent(editBox);
        }
        if (command == Main.cancelCommand) {
            Main.display.setCurrent(FileBrowser.instance);
        }
        if (command == Main.backCommand) {
            Main.display.setCurrent(contentList);
        }
        if (command == Main.saveCommand) {
            // Save runs both copy phases of rewriteWithTemp before this handler returns, and that
            // method reports success or failure through Main's alerts.
            rewriteWithTemp();
        }
        if (command == Main.clearAllCommand) {
            editBox.setString(null);
        }
    }

    public TranslationEditor() {
        instance = this;
    }

    public static void initStatics() {
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
