/*
 * The file editor's first screen: lists the storage roots and folders, opens .lng files in the
 * TextEditor and .class files in the TranslationEditor, and runs Conversion, Adjustment, About,
 * Help and Quit.
 */
package app.fileeditor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import fileeditor.lib.List;
import lib.Form;

/**
 * A single list screen whose rows map one-to-one onto fileNames. Below the roots, row 0 is always
 * "..", followed by the folders and then the files.
 */
public final class FileBrowser extends List implements CommandListener {

    public static FileBrowser instance;
    public static List fileList;
    /** The listed folder below the roots, e.g. "E:/Lang/"; "" while the roots are listed. */
    public static String directory;
    public static String fileName;
    public static int selectedIndex;
    /**
     * Static, so a new FileBrowser reopens the last listed folder; it holds the directory with a
     * leading slash.
     */
    public static String lastPath;
    public static String title;
    public static Ticker ticker;
    /**
     * Row labels in screen order, so a selected index indexes this array directly.
     */
    public static String[] fileNames;

    static {
        Static.regClass(4);
        initStatics();
    }

    public static void initStatics() {
    }

    public FileBrowser() {
        super(Main.rootPath, List.IMPLICIT);
        addCommand(Main.conversionCommand);
        addCommand(Main.adjustmentCommand);
        addCommand(Main.helpCommand);
        addCommand(Main.aboutCommand);
        addCommand(Main.quitCommand);
        setCommandListener(this);
        instance = this;
        fileList = this;
        // substring(1) drops the first character, the leading slash that lastPath carries.
        String path = lastPath != null ? lastPath : Main.rootPath;
        try {
            list(path.substring(1));
        } catch (IOException e) {
            Main.showError(e.toString());
        }
        // The screen is shown even when listing failed, after the error.
        Main.display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        try {
            if (c == List.SELECT_COMMAND) {
                int row = getSelectedIndex();
                String name = fileNames[row];
                // At the roots every row is a root name such as "E:/", which is opened as the
                // folder.
                if (directory.length() == 0) {
                    list(name);
                } else if (row == 0) {
                    // Drops the trailing slash and keeps everything up to the previous one:
                    // "E:/Lang/" gives "E:/Lang", then "E:/". "E:/" gives "E:", where lastIndexOf
                    // is -1, so "" lists the roots.
                    String parent = directory.substring(0, directory.length() - 1);
                    list(parent.substring(0, parent.lastIndexOf('/') + 1));
                } else if (name.endsWith("/")) {
                    list(directory + name);
                } else {
                    // Name and row are stored before the editor loads; a file with any other
                    // extension is only remembered.
                    fileName = name;
                    selectedIndex = row;
                    String lower = name.toLowerCase();
                    if (lower.endsWith(".lng")) {
                        TextEditor.loadLines();
                    } else if (lower.endsWith(".class")) {
                        TranslationEditor.loadStrings();
                    }
                }
            } else if (c == Main.conversionCommand || c == Main.adjustmentCommand) {
                int row = getSelectedIndex();
                // Refused when no row is highlighted, at the roots, on ".." or on a folder.
                if (row < 0 || directory.length() == 0 || row == 0 || fileNames[row].endsWith("/")) {
                    Main.showError("Select a file");
                    return;
                }
                fileName = fileNames[row];
                selectedIndex = row;
                if (c == Main.conversionCommand) {
                    TextEditor.reverseFileBytes();
                } else {
                    adjust();
                }
            } else if (c == Main.aboutCommand) {
                page("About", "File Editor\nEdits the strings of .lng language files and of .class files, resizes and converts files.");
            } else if (c == Main.helpCommand) {
                page("Help", "Select a .lng file to edit its strings, or a .class file to translate its string constants; "
                        + "Save writes them back.\nConversion swaps the bytes of the highlighted file; Adjustment sets its size.");
            } else if (c == Main.backCommand) {
                Main.display.setCurrent(instance);
            } else if (c == Main.quitCommand) {
                Main.instance.notifyDestroyed();
            }
        } catch (IOException e) {
            // Any IOException from listing, the editors or the size form is reported through
            // Main.showError.
            Main.showError(e.toString());
        }
    }

    /** Sets up the size form of the highlighted file. */
    private void adjust() throws IOException {
        // The editor object is created before its static fields are filled in; the form gets
        // FileSizeEditor.instance as its listener.
        new FileSizeEditor();
        FileSizeEditor.file = (FileConnection) Connector.open("file:///" + directory + fileName, Connector.READ_WRITE);
        // The size is cast to int and shown in a numeric field of at most 10 digits.
        FileSizeEditor.originalSize = (int) FileSizeEditor.file.fileSize();
        FileSizeEditor.sizeField = new TextField("Size (bytes)", String.valueOf(FileSizeEditor.originalSize), 10,
                TextField.NUMERIC);
        FileSizeEditor.form = new Form(fileName);
        FileSizeEditor.form.append(FileSizeEditor.sizeField);
        FileSizeEditor.form.addCommand(Main.okCommand);
        FileSizeEditor.form.addCommand(Main.backCommand);
        FileSizeEditor.form.setCommandListener(FileSizeEditor.instance);
        Main.display.setCurrent(FileSizeEditor.form);
    }

    private void page(String heading, String text) {
        Form form = new Form(heading);
        form.append(text);
        form.addCommand(Main.backCommand);
        form.setCommandListener(this);
        Main.display.setCurrent(form);
    }

    /** Lists a folder ("" for the roots); on failure the previous level stays. */
    private void list(String folder) throws IOException {
        Vector names = new Vector();
        Vector images = new Vector();
        // An empty folder means the roots, each shown with the disk image.
        if (folder.length() == 0) {
            for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
                names.addElement(e.nextElement());
                images.addElement(Main.diskImage);
            }
        } else {
            FileConnection fc = (FileConnection) Connector.open("file:///" + folder, Connector.READ);
            try {
                names.addElement("..");
                images.addElement(Main.backImage);
                Vector files = new Vector();
                for (Enumeration e = fc.list(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    if (name.endsWith("/")) {
                        names.addElement(name);
                        images.addElement(Main.folderImage);
                    } else {
                        files.addElement(name);
                    }
                }
                // Files come after all folders, each with an icon chosen by extension.
                for (int i = 0; i < files.size(); i++) {
                    String name = (String) files.elementAt(i);
                    String lower = name.toLowerCase();
                    names.addElement(name);
                    images.addElement(lower.endsWith(".lng") ? Main.lngImage
                            : lower.endsWith(".class") ? Main.classImage : Main.fileImage);
                }
            } finally {
                // Closed even when listing throws.
                fc.close();
            }
        }
        // The rows are replaced only after the whole listing succeeded.
        deleteAll();
        fileNames = new String[names.size()];
        names.copyInto(fileNames);
        for (int i = 0; i < fileNames.length; i++) {
            append(fileNames[i], (Image) images.elementAt(i));
        }
        // directory, lastPath and the title change together, so the title shows the path with its
        // leading slash.
        directory = folder;
        lastPath = "/" + folder;
        title = lastPath;
        setTitle(title);
    }
}
