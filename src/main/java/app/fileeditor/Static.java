/*
 * Keeps a registry of class indices and, for each index, offers two operations: one calls that
 * class's initStatics hook and one resets its public static fields to null or zero. Each class's
 * static initializer calls regClass with its own number (Main 5, FileSizeEditor 1, TextEditor 2,
 * TranslationEditor 6), so the vector lists classes in the order they were initialised. A Static
 * instance passes that shared vector to its lib.Stack superclass. For every class, the index used
 * in regClass, initStatics and clearStatics must be the same number.
 */
package app.fileeditor;

import fileeditor.lib.List;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Display;
import lib.Form;
import lib.Stack;
import lib.TextBox;

public final class Static extends Stack {
   /**
    * Shared across all Static instances and filled by the registered classes' static initializers,
    * one Integer per class; addElement keeps duplicates if a number is registered twice.
    */
   private static Vector classRegistry = new Vector();
   private Font         font;
   private int          rowIndex;
   private int          columnIndex;
   private int          rowCount;
   private FileSizeEditor sizeEditor;
   private FileConnection sourceFile;
   private OutputStream outputStream;
   private TextField    inputField;
   private Form         form;
   private TextEditor   textEditor;
   private List         contentList;
   private TextBox      editBox;
   private Ticker       editTicker;
   private FileConnection tempFile;
   private DataInputStream dataInput;
   private DataOutputStream dataOutput;
   private String[]       lines;
   private String[]       rawLines;
   private int            lineCount;
   private int            readCount;
   private int            swapCount;
   private int            byteCount;
   private SettingsScreen optionsScreen;
   private List           optionList;
   private TextBox        optionBox;
   private Ticker         optionTicker;
   private int            headerSize;
   private int            entryCount;
   private int            chunkSize;
   private FileConnection outputFile;
   private DataInputStream dataInputB;
   private DataOutputStream dataOutputB;
   private String[]       stringArray;
   private FileBrowser    browser;
   private List           fileList;
   private String         selectedPath;
   private String         selectedName;
   private int            selectedIndex;
   private FileConnection tempConnection;
   private Enumeration    enumeration;
   private Form           aboutForm;
   private Form           helpForm;
   private Display        display;
   private Main           midlet;
   private Image          bArrowImage;
   private Image          gArrowImage;
   private Image          backImage;
   private Image          fileImage;
   private Image          lngImage;
   private Image          folderImage;
   private Image          diskImage;
   private Image          classImage;
   private String         title;
   private Command        okCommand;
   private Command        saveCommand;
   private Command        cancelCommand;
   private Command        clearAllCommand;
   private Command        backCommand;
   private Command        quitCommand;
   private Command        aboutCommand;
   private Command        helpCommand;
   private Command        adjustmentCommand;
   private Command        conversionCommand;
   private TranslationEditor translator;
   private List           translationList;
   private TextBox        translationBox;
   private int            startOffset;
   private int            endOffset;
   private int            position;
   private int            total;
   private int            flags;
   private FileConnection inputFile;
   private FileConnection outputFileB;
   private DataInputStream reader;
   private DataOutputStream writer;
   private String[]       names;
   private byte[]         bufferA;
   private byte[]         bufferB;
   private byte[]         bufferC;
   private int[]          indexA;
   private int[]          indexB;
   private Ticker         ticker;

   /**
    * All Static instances pass this same static vector to the lib.Stack constructor.
    */
   public Static() {
      super(classRegistry);
   }

   /**
    * Called from static initializers, so it runs once per class load; the index is boxed as an
    * Integer because Vector holds only objects.
    */
   public static void regClass(int index) {
      classRegistry.addElement(new Integer(index));
   }

   /**
    * Maps an index to the matching class's initStatics, and an index outside 0 to 6 does nothing.
    * The shown hooks have empty bodies, so a call mainly forces the class to be initialised,
    * running its static block if it has not run yet.
    */
   public final void initStatics(int index) {
      switch (index) {
         case 0:
            List.initStatics();
            break;
         case 1:
            FileSizeEditor.initStatics();
            break;
         case 2:
            TextEditor.initStatics();
            break;
         case 3:
            SettingsScreen.initStatics();
            break;
         case 4:
            FileBrowser.initStatics();
            break;
         case 5:
            Main.initStatics();
            break;
         case 6:
            TranslationEditor.initStatics();
            break;
      }
   }

   /**
    * Returns one class's static state to the defaults the JVM gives fields before assignment:
    * references become null and ints become 0. This drops the screens, connections, streams and
    * buffers that class was holding; connections are dropped, not closed.
    */
   public final void clearStatics(int index) {
      switch (index) {
         case 0:
            List.instance = null;
            break;
         case 1:
            // Case 1 clears FileSizeEditor's sizes, its connection, output stream and form, so a
            // later resize starts with no file set.
            FileSizeEditor.originalSize = 0;
            FileSizeEditor.newSize = 0;
            FileSizeEditor.padding = 0;
            FileSizeEditor.instance = null;
            FileSizeEditor.file = null;
            FileSizeEditor.output = null;
            FileSizeEditor.sizeField = null;
            FileSizeEditor.form = null;
            break;
         case 2:
            // TextEditor's arrays and counters go back to empty, and loadLines rebuilds all of
            // them on its next call.
            TextEditor.instance = null;
            TextEditor.contentList = null;
            TextEditor.editBox = null;
            TextEditor.editTicker = null;
            TextEditor.file = null;
            TextEditor.input = null;
            TextEditor.output = null;
            TextEditor.lines = null;
            TextEditor.rawLines = null;
            TextEditor.lineCount = 0;
            TextEditor.reading = 0;
            TextEditor.reverseCount = 0;
            TextEditor.fileLength = 0;
            break;
         case 3:
            SettingsScreen.instance = null;
            SettingsScreen.items = null;
            SettingsScreen.title = null;
            SettingsScreen.ticker = null;
            SettingsScreen.selected = 0;
            SettingsScreen.count = 0;
            SettingsScreen.offset = 0;
            SettingsScreen.file = null;
            SettingsScreen.input = null;
            SettingsScreen.output = null;
            SettingsScreen.options = null;
            break;
         case 4:
            // Clearing FileBrowser.instance also affects Main.showSaved and the editors' cancel
            // and back handlers, which all return to that instance.
            FileBrowser.fileList = null;
            FileBrowser.instance = null;
            FileBrowser.directory = null;
            FileBrowser.fileName = null;
            FileBrowser.selectedIndex = 0;
            FileBrowser.lastPath = null;
            FileBrowser.ticker = null;
            FileBrowser.title = null;
            FileBrowser.fileNames = null;
            break;
         case 5:
            // After this case Main.rootPath is null, so the next Main constructor sets it back to
            // "/".
            Main.display = null;
            Main.instance = null;
            Main.bArrowImage = null;
            Main.gArrowImage = null;
            Main.backImage = null;
            Main.fileImage = null;
            Main.lngImage = null;
            Main.folderImage = null;
            Main.diskImage = null;
            Main.classImage = null;
            Main.rootPath = null;
            Main.okCommand = null;
            Main.cancelCommand = null;
            Main.saveCommand = null;
            Main.backCommand = null;
            Main.quitCommand = null;
            Main.conversionCommand = null;
            Main.adjustmentCommand = null;
            Main.aboutCommand = null;
            Main.helpCommand = null;
            Main.clearAllCommand = null;
            break;
         case 6:
            // TranslationEditor's parsed strings and index tables are dropped here, so loadStrings
            // must run again before that editor's OK or Save commands can use them.
            TranslationEditor.instance = null;
            TranslationEditor.contentList = null;
            TranslationEditor.editBox = null;
            TranslationEditor.fileLength = 0;
            TranslationEditor.headerEnd = 0;
            TranslationEditor.entryCount = 0;
            TranslationEditor.remaining = 0;
            TranslationEditor.chunk = 0;
            TranslationEditor.source = null;
            TranslationEditor.temp = null;
            TranslationEditor.input = null;
            TranslationEditor.output = null;
            TranslationEditor.strings = null;
            TranslationEditor.buffer = null;
            TranslationEditor.copyBuffer = null;
            TranslationEditor.entryBytes = null;
            TranslationEditor.stringIndexes = null;
            TranslationEditor.activeIndexes = null;
            TranslationEditor.editTicker = null;
            break;
      }
   }
}
