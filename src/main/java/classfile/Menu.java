/*
 * The class-file viewer's list of the storage: roots, folders and files. A text file opens in the
 * TextViewer; a class file is dumped into <name>.dis beside it, which then opens in the viewer.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import classfile.dzanis.dzanis;
import lib.Alert;
import lib.AlertType;
import lib.List;

/**
 * The folder field is the only navigation state: commandAction changes it and show(int) rebuilds
 * the rows from it each time.
 */
public final class Menu extends List implements CommandListener {

    private dzanis midlet;
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    /** The listed folder, e.g. "E:/docs/"; "" for the roots. */
    private String folder = "";

    public Menu(dzanis midlet) {
        super("/", List.IMPLICIT);
        this.midlet = midlet;
        addCommand(exitCommand);
        setCommandListener(this);
    }

    /** Lists the current folder again, selects row i and shows the list. */
    public void show(int i) {
        try {
            // The rows are cleared first so a new listing does not add to the old one.
            deleteAll();
            // Roots are treated as folders only because their names end in "/", like "E:/", which
            // is also what lets folder + name build a path.
            if (folder.length() == 0) {
                for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
                    append((String) e.nextElement(), null);
                }
            } else {
                FileConnection fc = (FileConnection) Connector.open("file:///" + folder, Connector.READ);
                try {
                    // ".." is row 0 in every folder but never among the roots, so show(0) selects
                    // it after a move.
                    append("..", null);
                    for (Enumeration e = fc.list(); e.hasMoreElements();) {
                        append((String) e.nextElement(), null);
                    }
                } finally {
                    // The connection is closed even when list() throws.
                    fc.close();
                }
            }
        } catch (IOException e) {
            // On failure the alert is shown over this list, which may then be cleared or only
            // partly filled.
            error(e.getMessage());
            return;
        }
        setTitle(folder.length() == 0 ? "/" : folder);
        // A row index past the end is ignored and the default selection stays.
        if (i < size()) {
            setSelectedIndex(i, true);
        }
        dzanis.display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            midlet.notifyDestroyed();
        } else if (c == List.SELECT_COMMAND && getSelectedIndex() >= 0) {
            String name = getString(getSelectedIndex());
            if (name.equals("..")) {
                // Cuts the trailing slash, then everything after the slash before it: "E:/docs/"
                // gives "E:/"; "E:/" gives "E:", where lastIndexOf returns -1, so folder becomes
                // "" and the roots are listed.
                String parent = folder.substring(0, folder.length() - 1);
                folder = parent.substring(0, parent.lastIndexOf('/') + 1);
                show(0);
            } else if (name.endsWith("/")) {
                // Folder names keep their trailing slash, so the path stays in the "E:/docs/"
                // form.
                folder += name;
                show(0);
            } else if (name.endsWith(".class")) {
                dump(name);
            } else {
                new TextViewer(folder + name, this);
            }
        }
    }

    /** Writes the class file's dump into <base>.dis and opens it. */
    private void dump(String name) {
        try {
            DataInputStream in = ((FileConnection) Connector.open("file:///" + folder + name, Connector.READ))
                    .openDataInputStream();
            String text;
            try {
                text = new ClassFile(in).toString();
            } finally {
                in.close();
            }
            // "Foo.class" becomes the base "Foo", and the dump is written to "Foo.dis" in the same
            // folder.
            String base = name.substring(0, name.length() - ".class".length());
            // Without a mode argument, Connector.open opens for reading and writing, which create
            // and truncate need.
            FileConnection dis = (FileConnection) Connector.open("file:///" + folder + base + ".dis");
            // An existing file is truncated so a shorter dump leaves no old bytes at the end.
            if (!dis.exists()) {
                dis.create();
            } else {
                dis.truncate(0);
            }
            OutputStream out = dis.openOutputStream();
            out.write(text.getBytes("UTF-8"));
            out.close();
            dis.close();
            new TextViewer(folder + base + ".dis", this);
        } catch (IOException e) {
            error(ClassFile.reason(e));
        } catch (ConstantPoolException e) {
            error(ClassFile.reason(e));
        } catch (ClassFormatError e) {
            // Reached on a bad magic number; reason() also covers EOFException, which has no
            // message, from a truncated file.
            error(ClassFile.reason(e));
        }
    }

    private void error(String message) {
        // After the alert is dismissed, the display returns to this list.
        dzanis.display.setCurrent(new Alert("Error", message, null, AlertType.ERROR), this);
    }
}
