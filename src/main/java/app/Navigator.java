/*
 * Static helpers that put a screen on MiniHalo.display: the launcher, a new settings or file
 * screen on each call, or an alert.
 */
package app;

import lib.Alert;
import lib.AlertType;
import lib.Display;

public final class Navigator {
    public static Alert alert;
    public static boolean initialized;
    public static boolean busy;

    // Register the class with the runtime and set the initial values
    static {
        Static.regClass(2);
        initStatics();
    }

    public static void initStatics() { initialized = true; busy = false; }

    public static void startMain() {
        Launcher.show();
    }

    public static void startSettings() {
        (new SettingsScreen()).show();
    }

    public static void startFileBrowser() {
        (new FileBrowser(MiniHalo.display)).show();
    }

    public static void showAlert(String title, String msg, AlertType type) {
        // The latest alert stays in the static field after it is shown, replacing any earlier one.
        alert = new Alert(title, msg, null, type);
        MiniHalo.display.setCurrent(alert);
    }

    public static Display getDisplay() { return MiniHalo.display; }
}
