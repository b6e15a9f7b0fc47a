/*
 * Holder of the settings statics the file editor's registry clears; no screen uses it.
 */
package app.fileeditor;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Ticker;

import lib.TextBox;

/**
 * Holds only static fields. The static block registers the class and calls initStatics, which
 * assigns nothing, so every field starts as null or zero.
 */
public final class SettingsScreen {

    public static SettingsScreen instance;
    public static fileeditor.lib.List items;
    public static TextBox title;
    public static Ticker ticker;
    public static int selected, count, offset;
    public static FileConnection file;
    public static DataInputStream input;
    public static DataOutputStream output;
    public static String[] options;

    static {
        Static.regClass(3);
        initStatics();
    }

    /**
     * Assigns nothing, so no field is reset by this call.
     */
    public static void initStatics() {
    }
}
