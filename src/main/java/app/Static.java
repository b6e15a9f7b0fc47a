/*
 * Keeps one shared list of numeric class ids and hands it to the Stack superclass constructor;
 * each class adds its id by calling regClass from its static initializer. For each id, initStatics
 * re-runs that class's initStatics, and clearStatics resets that class's static fields to null,
 * false or zero. Both switches must therefore use the same numbering as the regClass calls:
 * IconSet registers 1, so initStatics(1) reloads the icons and clearStatics(1) nulls them. An id
 * with no case does nothing in either method.
 */
package app;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.Display;
import lib.Form;
import lib.MIDlet;
import lib.Stack;

public final class Static extends Stack {
   /**
    * This is static, so every Static instance shares one registry; ids appear in the order classes
    * are first loaded, not sorted.
    */
   private static Vector classRegistry = new Vector();

   private EntryList entryList;
   private EntryList secondaryEntryList;
   private Image archiveIcon;
   private Image archiveIconSelected;
   private Image driveIcon;
   private Image driveIconSelected;
   private Image fileIcon;
   private Image fileIconSelected;
   private Image folderIcon;
   private Image folderIconSelected;
   private Image imageIcon;
   private Image imageIconSelected;
   private Image javaIcon;
   private Image javaIconSelected;
   private Image thumbIcon;
   private Alert errorAlert;
   private boolean busy;
   private boolean cancelled;
   private Form mainForm;
   private Form secondaryForm;
   private char[] charBuffer;
   private int[] intBuffer;
   private TextField nameField;
   private TextField pathField;
   private TextField sizeField;
   private TextField commentField;
   private PathUtil zipFile;
   private PathUtil zipFileAlt;
   private String currentPath;
   private String previousPath;
   private Vector pendingItems;
   private int pendingCount;
   private Form progressForm;
   private TextField progressField;
   private ChoiceGroup modeChoice;
   private ChoiceGroup altModeChoice;
   private Session sessionState;
   private Launcher streamState;
   private short[] shortBuffer;
   private byte[] byteBuffer;
   private short[] shortBuffer2;
   private byte[] byteBuffer2;
   private Display display;
   private MIDlet midlet;
   private String[] names;
   private Vector history;
   private Vector selected;
   private String[] labels;
   private Form helpForm;
   private Form aboutForm;
   private Calendar calendar;
   private String timestamp;
   private PathUtil currentEntries;

   public Static() {
      super(classRegistry);
   }

   /**
    * Appends the id boxed as an Integer; duplicates are not checked, so a class that registers
    * twice appears twice.
    */
   public static void regClass(int classId) {
      classRegistry.addElement(new Integer(classId));
   }

   // Re-runs the static initialisation of the registered class
   public final void initStatics(int classId) {
      // Each case calls that class's public initStatics; for MiniHalo (13) that method is empty, so
      // the case has no effect, while IconSet (1) reloads all its images.
      switch(classId) {
      case 0:
         EntryList.initStatics();
         break;
      case 1:
         IconSet.initStatics();
         break;
      case 2:
         Navigator.initStatics();
         break;
      case 3:
         ArchiveWorker.initStatics();
         break;
      case 4:
         ZipOutput.initStatics();
         break;
      case 5:
         AppSettings.initStatics();
         break;
      case 6:
         Session.initStatics();
         break;
      case 7:
         RootLister.initStatics();
         break;
      case 8:
         FileCache.initStatics();
         break;
      case 9:
         Progress.initStatics();
         break;
      case 10:
         SettingsScreen.initStatics();
         break;
      case 11:
         Launcher.initStatics();
         break;
      case 12:
         BlockWriter.initStatics();
         break;
      case 13:
         MiniHalo.initStatics();
         break;
      case 14:
         ClassViewer.initStatics();
         break;
      case 15:
         FileUtil.initStatics();
         break;
      case 16:
         TaskRunner.initStatics();
         break;
      case 17:
         ArchiveEntry.initStatics();
         break;
      case 18:
         // This is the last id; 19 or higher, or any negative id, falls through the switch
         // untouched.
         ListBrowser.initStatics();
      }

   }

   // Resets the static fields of the registered class
   public final void clearStatics(int classId) {
      // Fields are only reassigned here; no close or cleanup call is made on the objects they
      // held.
      switch(classId) {
      case 0:
         EntryList.primary = null;
         EntryList.secondary = null;
         break;
      case 1:
         // The IconSet fields stay null until initStatics(1) reloads them.
         IconSet.archiveIcon = null;
         IconSet.djIcon = null;
         IconSet.driveIcon = null;
         IconSet.fileIcon = null;
         IconSet.folderIcon = null;
         IconSet.imageIcon = null;
         IconSet.javaIcon = null;
         IconSet.movieIcon = null;
         IconSet.musicIcon = null;
         IconSet.netIcon = null;
         IconSet.textIcon = null;
         IconSet.thumbIcon = null;
         IconSet.libIcon = null;
         break;
      case 2:
         Navigator.alert = null;
         // Navigator's two flags go back to false rather than null, since they are booleans.
         Navigator.initialized = false;
         Navigator.busy = false;
         break;
      case 3:
         ArchiveWorker.input = null;
         ArchiveWorker.output = null;
         break;
      case 4:
         ZipOutput.buffer = null;
         break;
      case 5:
         AppSettings.values = null;
         break;
      case 6:
         Session.current = null;
         Session.previous = null;
         Session.target = null;
         Session.source = null;
         break;
      case 7:
         RootLister.roots = null;
         break;
      case 8:
         FileCache.entries = null;
         break;
      case 9:
         Progress.title = null;
         Progress.message = null;
         Progress.gauge = null;
         // The counter is reset to zero, the only numeric reset in this switch.
         Progress.count = 0;
         break;
      case 10:
         SettingsScreen.form = null;
         SettingsScreen.title = null;
         SettingsScreen.items = null;
         SettingsScreen.commands = null;
         SettingsScreen.options = null;
         break;
      case 11:
         Launcher.instance = null;
         break;
      case 12:
         BlockWriter.input = null;
         BlockWriter.output = null;
         BlockWriter.block = null;
         BlockWriter.buffer = null;
         break;
      case 13:
         // After this case the MiniHalo display and midlet references stay null until a new
         // MiniHalo is constructed, since its empty initStatics does not restore them.
         MiniHalo.display = null;
         MiniHalo.midlet = null;
         break;
      case 14:
         ClassViewer.current = null;
         break;
      case 15:
         FileUtil.files = null;
         FileUtil.dirs = null;
         FileUtil.paths = null;
         break;
      case 16:
         TaskRunner.current = null;
         TaskRunner.queue = null;
         break;
      case 17:
         ArchiveEntry.table = null;
         break;
      case 18:
         ListBrowser.currentPath = null;
         ListBrowser.pathCache = null;
      }

   }
}
