/*
 * Sets up the shared state every screen reads: the display, the command objects, the icon images
 * and the root path, all held in public static fields. The constructor fills these before startApp
 * runs. startApp then hands control to a new FileBrowser. The two alert helpers let the editors
 * report a failure, or report a save and then return to that browser.
 */
package app.fileeditor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.MIDlet;

public final class Main extends MIDlet {

    public static Display display;
    public static Main instance;

    public static Image bArrowImage;
    public static Image gArrowImage;
    public static Image backImage;
    public static Image fileImage;
    public static Image lngImage;
    public static Image folderImage;
    public static Image diskImage;
    public static Image classImage;

    public static String rootPath;

    public static Command okCommand;
    public static Command cancelCommand;
    public static Command saveCommand;
    public static Command backCommand;
    public static Command quitCommand;
    public static Command conversionCommand;
    public static Command adjustmentCommand;
    public static Command aboutCommand;
    public static Command helpCommand;
    public static Command clearAllCommand;

    static {
        // Registers this class under index 5, the slot whose static fields Static.clearStatics
        // resets and whose initStatics Static.initStatics calls.
        Static.regClass(5);
        initStatics();
    }

    // Shows a modal error alert with the given text
    public static void showError(String message) {
        Alert alert = new Alert("Error", message, null, AlertType.ERROR);
        alert.setTimeout(-2);
        display.setCurrent(alert);
    }

    // Shows a confirmation alert and returns to file browser
    public static void showSaved() {
        Alert alert = new Alert("Information", "File has been saved for you!", null, AlertType.CONFIRMATION);
        alert.setTimeout(-2);
        display.setCurrent(alert, FileBrowser.instance);
    }

    /**
     * Each call builds a new FileBrowser, and MIDP also calls startApp when a paused MIDlet
     * resumes.
     */
    public final void startApp() {
        new FileBrowser();
    }

    public final void pauseApp() {
        notifyPaused();
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public Main() {
        display = Display.getDisplay(this);
        instance = this;
        // The third Command argument is a priority, where lower numbers rank higher, so Quit at 6
        // sorts after About, Help and the rest.
        okCommand = new Command("OK", Command.OK, 1);
        saveCommand = new Command("Save", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.SCREEN, 2);
        clearAllCommand = new Command("Clear All", Command.SCREEN, 2);
        backCommand = new Command("Back", Command.SCREEN, 1);
        quitCommand = new Command("Quit", Command.SCREEN, 6);
        aboutCommand = new Command("About", Command.SCREEN, 5);
        helpCommand = new Command("Help", Command.SCREEN, 4);
        adjustmentCommand = new Command("Adjustment", Command.SCREEN, 3);
        conversionCommand = new Command("Conversion", Command.SCREEN, 2);
        // A root path that is already set survives a new instance; after Static.clearStatics(5)
        // nulls it, this restores "/".
        if (rootPath == null) {
            rootPath = "/";
        }
        // The images load in order inside one try, so the first resource that fails to load leaves
        // its own image and every later one null.
        try {
            bArrowImage = Image.createImage("/b_arrow.png");
            gArrowImage = Image.createImage("/g_arrow.png");
            backImage = Image.createImage("/back.png");
            fileImage = Image.createImage("/file.png");
            classImage = Image.createImage("/class.png");
            lngImage = Image.createImage("/lng.png");
            folderImage = Image.createImage("/folder.png");
            diskImage = Image.createImage("/disk.png");
        } catch (Exception brokenImage) {
            // missing images are ignored
        }
    }

    public static void initStatics() {
    }
}
