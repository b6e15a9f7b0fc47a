/*
 * Abstract list screen that starts on the storage roots and walks directories, with currentPath in
 * a static field so every instance, and a later show, resumes at the same place. A directory is
 * opened through PathUtil.listEntries, which replaces entries and redraws the list; Up cuts the
 * last path part or returns to the root listing. Paths end in "/" and the root is the literal "/",
 * compared by reference. Subclasses get every command except Up through onCommand.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.List;

public abstract class ListBrowser extends lib.Thread implements CommandListener {
    protected Command cmdOpen;
    protected Command cmdUp;
    protected Command cmdCancel;
    protected List fileList;
    protected Display display;
    private String[] rootEntries = null;
    private String[] entries = null;
    /**
     * Shared by all browsers; initStatics resets it to "/", meaning the root listing.
     */
    public static String currentPath;
    public static PathUtil pathCache;
    protected String selectedPath;

    // Register the class with the runtime and set the initial values
    static {
        Static.regClass(18);
        initStatics();
    }

    public static void initStatics() { currentPath = "/"; pathCache = new PathUtil(); }

    public ListBrowser(Display d) {
        display = d;
        cmdOpen = new Command("Open", Command.OK, 0);
        cmdCancel = new Command("Cancel", Command.BACK, 2);
        cmdUp = new Command("Up", Command.CANCEL, 0);
        fileList = new List("", List.IMPLICIT);
        fileList.addCommand(cmdOpen);
        fileList.addCommand(cmdCancel);
        fileList.addCommand(cmdUp);
        fileList.setCommandListener(this);
        // A failed root listing is printed and leaves the drive list empty.
        try { rootEntries = RootLister.listRoots(); } catch (Exception e) { System.out.println(e.toString()); rootEntries = new String[0]; }
        entries = rootEntries;
        populateList();
    }

    public final void show() {
        display.setCurrent(fileList);
        // != compares references, so only the "/" literal assigned by initStatics and goUp counts
        // as root; any other path is reopened to refresh its listing.
        if (currentPath != "/") openDirectory(currentPath);
    }

    /**
     * On success currentPath takes the new path; an empty directory or a listing error shows an
     * alert and leaves currentPath and the visible list as they were.
     */
    protected final void openDirectory(String path) {
        try {
            entries = PathUtil.listEntries(path);
            if (entries.length != 0) {
                ListBrowser.currentPath = path;
                fileList.setTitle(ListBrowser.currentPath);
                populateList();
                return;
            } else {
                display.setCurrent(new lib.Alert("Tips", new StringBuffer(String.valueOf(path)).append("\nEmpty Directory").toString(), null, null));
                return;
            }
        } catch (IOException e) { display.setCurrent(new lib.Alert("Tips", new StringBuffer("Open Error!\n").append(e.toString()).toString(), null, null)); }
    }

    protected final void goUp() {
        // A path with no separator between its first and last characters is one level below the
        // roots, so Up returns to the root list. Example: "C:/" leaves ":" and goes back to the
        // roots.
        if (currentPath.substring(1, currentPath.length() - 1).indexOf("/") == -1) {
            entries = rootEntries;
            currentPath = "/";
            populateList();
            return;
        }
        // Otherwise the trailing "/" is dropped and the path is cut just after the last remaining
        // separator. Example: "C:/Music/" becomes "C:/Music", the last "/" ends at index 3, and
        // the parent is "C:/".
        String mainPath = currentPath.substring(0, currentPath.length() - 1);
        String cutStr = mainPath;
        String marker = "/";
        String fullStr = mainPath;
        int at = -1;
        // position just after the last separator
        if (fullStr.indexOf(marker) != -1) {
            int fromIdx = 0;
            int atPos;
            while ((atPos = fullStr.indexOf(marker, fromIdx)) != -1) fromIdx = atPos + marker.length();
            at = fromIdx;
        }
        int cutPos = at;
        String finalDir;
        if (at == -1) finalDir = cutStr; else finalDir = cutStr.substring(0, cutPos);
        currentPath = finalDir;
        openDirectory(currentPath);
    }

    private void populateList() {
        fileList.deleteAll();
        // Same reference test as show, so only the "/" literal gets the drive prompt as title.
        fileList.setTitle(currentPath == "/" ? "Select Drive:" : currentPath);
        for (int i = 0; i < entries.length; i++) {
            // Directory entries end in "/": at the root they are drives, elsewhere folders. Other
            // names get an icon by case-insensitive suffix; the first matching test wins and
            // fileIcon is the fallback.
            if (entries[i].endsWith("/")) {
                if (currentPath == "/") fileList.append(entries[i], IconSet.driveIcon);
                else fileList.append(entries[i], IconSet.folderIcon);
            } else {
                if (entries[i].toLowerCase().endsWith(".zip")||entries[i].toLowerCase().endsWith(".jar")) fileList.append(entries[i], IconSet.archiveIcon);
                else if (entries[i].toLowerCase().endsWith(".class")) fileList.append(entries[i], IconSet.djIcon);
                else if (entries[i].toLowerCase().toLowerCase().endsWith(".java")) fileList.append(entries[i], IconSet.javaIcon);
                else if (entries[i].toLowerCase().endsWith(".jpg")||entries[i].toLowerCase().endsWith(".png")) fileList.append(entries[i], IconSet.imageIcon);
                else if (entries[i].toLowerCase().endsWith(".gif")||entries[i].toLowerCase().endsWith(".bmp")) fileList.append(entries[i], IconSet.imageIcon);
                else if (entries[i].toLowerCase().endsWith(".html")||entries[i].toLowerCase().endsWith(".htm")||entries[i].toLowerCase().endsWith(".php")) fileList.append(entries[i], IconSet.netIcon);
                else if (entries[i].toLowerCase().endsWith(".net")||entries[i].toLowerCase().endsWith(".jsp")) fileList.append(entries[i], IconSet.netIcon);
                else if (entries[i].toLowerCase().endsWith(".asp")||entries[i].toLowerCase().endsWith(".js")) fileList.append(entries[i], IconSet.netIcon);
                else if (entries[i].toLowerCase().endsWith(".mp4")||entries[i].toLowerCase().endsWith(".3gp")) fileList.append(entries[i], IconSet.movieIcon);
                else if (entries[i].toLowerCase().endsWith(".mp3")||entries[i].toLowerCase().endsWith(".wav")) fileList.append(entries[i], IconSet.musicIcon);
                else if (entries[i].toLowerCase().endsWith(".mid")) fileList.append(entries[i], IconSet.musicIcon);
                else if (entries[i].toLowerCase().endsWith(".nth")||entries[i].toLowerCase().endsWith(".thm")) fileList.append(entries[i], IconSet.thumbIcon);
                else if (entries[i].toLowerCase().endsWith(".txt")||entries[i].toLowerCase().endsWith(".text")) fileList.append(entries[i], IconSet.textIcon);
                else if (entries[i].toLowerCase().endsWith(".lib")) fileList.append(entries[i], IconSet.libIcon);
                else fileList.append(entries[i], IconSet.fileIcon);
            }
        }
    }

    /**
     * Up is handled here and ignored at the root, where it never reaches onCommand; all other
     * commands go to the subclass.
     */
    public void commandAction(Command c, Displayable d) { if (c == cmdUp) { if (currentPath != "/") { System.out.println("UP"); goUp(); return;} } else onCommand(c, d); }

    public abstract void onCommand(Command c, Displayable d);
}
