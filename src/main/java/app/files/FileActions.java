/*
 * Runs the file manager's actions on a selected entry: handleAction opens a FileConnection for the
 * given URL, then shows a confirmation form, name box, send list or properties form with this
 * object as listener, and commandAction later does the work on that same stored connection. The
 * fields carry state between the two calls: the connection, the text box, the copied source for
 * paste, and the name stack for multi-delete. Copying and moving go to FileTransfer, and deletion
 * recurses through folders here. handleAction must therefore run before its matching command, and
 * "copy" before "paste" or "remove".
 */
package app.files;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Form;
import lib.List;
import lib.TextBox;

public final class FileActions implements CommandListener {

    private Main main;
    private TextBox textBox;
    public static Command backCommand;
    public static Command alternateBackCommand;
    public static Command removeCommand;
    public FileTransfer fileOps;
    private Command createDirCommand;
    private Command createFileCommand;
    private Form warningForm;
    private Command renameCommand;
    private Command okCommand;
    /**
     * Shared by every action and overwritten by each open, including the opens during recursive
     * deletion, so it always points at the entry touched last.
     */
    private FileConnection currentConnection;
    private ChoiceGroup attributesGroup;
    /**
     * URL saved by "copy" or "send". A trailing "/" marks it as a folder when pasting or moving.
     */
    private String sourcePath;
    /**
     * Last path segment of the copied URL. Paste and move append it to the destination folder's
     * path.
     */
    private String clipboardName;
    private String destinationUrl;
    /**
     * Names queued by confirmDeleteMany, each relative to baseDir. When both are non-null, the
     * remove command deletes these instead of the current entry.
     */
    private Stack pendingNames;
    private String baseDir;
    private List sendList;
    public BluetoothSender bluetoothSender;

    public FileActions(Main main) {
        this.main = main;
        // One FileTransfer per instance carries out every copy and move started from here.
        this.fileOps = new FileTransfer(main);
    }

    private void createTextBox(String content, String caption) {
        // Each call replaces textBox, so commandAction reads whichever box was built last.
        textBox = new TextBox(caption, content, 256, TextField.ANY);
        textBox.addCommand(backCommand);
        textBox.setCommandListener(this);
    }

    /**
     * Обработчик действий: удаление, переименование, создание папки, создание файла, копирование, вставка, свойства
     */
    public final void handleAction(String src, String cmd) {
        try {
            // The connection stays open after this call because commandAction uses it later for
            // delete, rename, create and attribute changes.
            currentConnection = (FileConnection) Connector.open(src);
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
            System.out.println("Error: " + e);
            return;
        }

        // ---------- УДАЛИТЬ ----------
        // Удаление выбранного файла или папки с подтверждением
        // Нельзя удалить системные ссылки типа "..."
        if (cmd.equals("delete")) {
            if (currentConnection.getName().endsWith("..."))
                Main.message("Cannot perform operation", 2);
            else {
                warningForm = new Form("Prevent Deletion!");
                warningForm.append(ImageLoader.loadImage("/delete.png"));
                warningForm.append("Are you sure you want to delete?" + currentConnection.getName());
                removeCommand = new Command("Remove2", Command.SCREEN, 0);
                warningForm.addCommand(removeCommand);
                warningForm.addCommand(backCommand);
                warningForm.setCommandListener(this);
                Navigator.show(warningForm);
            }
        }
        // ---------- ПЕРЕИМЕНОВАТЬ ----------
        // Переименование файла или папки
        // Нельзя переименовать системные ссылки типа "..."
        else if (cmd.equals("rename")) {
            if (currentConnection.getName().endsWith("...")) {
                Main.message("Cannot perform operation", 2);
            } else {
                try {
                    String currentName;
                    // Directory names from FileConnection end in "/", so the last character is cut
                    // for editing, e.g. "Photos/" becomes "Photos".
                    if (currentConnection.isDirectory())
                        currentName = currentConnection.getName().substring(0, currentConnection.getName().length() - 1);
                    else
                        currentName = currentConnection.getName();
                    createTextBox(currentName, "New name for" + currentName);
                    renameCommand = new Command("Perminova", Command.SCREEN, 0);
                    textBox.addCommand(renameCommand);
                    textBox.setCommandListener(this);
                    Navigator.show(textBox);
                } catch (Exception e) {
                    return;
                }
            }
        }
        // ---------- СОЗДАНИЕ ПАПКИ ----------
        // Запрашивает имя новой папки
        else if (cmd.equals("createDir")) {
            createTextBox("New", "Nov File name: ");
            createDirCommand = new Command("Create", Command.SCREEN, 0);
            textBox.addCommand(createDirCommand);
            textBox.setCommandListener(this);
            Navigator.show(textBox);
        }

        else if (cmd.equals("createFile")) {
            createTextBox(".txt", "Nov File name: ");
            createFileCommand = new Command("Create", Command.SCREEN, 0);
            textBox.addCommand(createFileCommand);
            textBox.setCommandListener(this);
            Navigator.show(textBox);
        }
        // ---------- КОПИРОВАНИЕ ----------
        // Запоминает выбранный файл для последующей вставки
        // Нельзя копировать системные ссылки типа "..."
        else if (cmd.equals("copy")) {
            if (currentConnection.getName().endsWith("...")) {
                Main.message("Cannot perform operation!", 2);
            } else {
                // Only remembers the source here. Nothing is copied until a later "paste" names
                // the destination.
                sourcePath = src;
                System.out.println(sourcePath);
                // A folder URL ends in "/", so its name is taken with that "/": "sub/" from
                // file:///E:/a/sub/.
                int lastSlash = src.lastIndexOf('/', src.length() - 2);
                clipboardName = src.substring(lastSlash + 1);
                System.out.println(clipboardName);
            }
        }

        else if (cmd.equals("paste")) {
            destinationUrl = fullPath(currentConnection) + clipboardName;
            paste();
        }
        // ---------- ОТПРАВИТЬ ----------
        // Отправка файла по Bluetooth
        // Показывает список способов отправки
        else if (cmd.equals("send")) {
            // The URL ending with "/" is how folders are rejected, since only single files go to
            // the sender.
            if (src.endsWith("/") || src.endsWith("...")) {
                Main.message("Only files can be sent!", 2);
            } else {
                sourcePath = src;
                Image btIcon = null;
                try {
                    // If the icon cannot be loaded, btIcon stays null and the Bluetooth entry is
                    // listed as text only.
                    btIcon = Image.createImage("/images/bt.png");
                } catch (Exception e) {
                }
                sendList = new List("Went through... ", Choice.IMPLICIT);
                sendList.setSelectCommand(List.SELECT_COMMAND);
                sendList.addCommand(backCommand);
                sendList.append("Bluetooth", btIcon);
                sendList.setCommandListener(this);
                Navigator.show(sendList);
            }
        }
        // ---------- СВОЙСТВА ----------
        // Показывает информацию о файле или папке: размер, дата, атрибуты
        // Позволяет изменить атрибуты (чтение, запись, скрытый)
        else if (cmd.equals("properties")) {
            try {
                Form propertiesForm = new Form("Properties " + currentConnection.getName());
                okCommand = new Command("OK", Command.SCREEN, 0);
                propertiesForm.addCommand(okCommand);
                propertiesForm.addCommand(alternateBackCommand);
                propertiesForm.setCommandListener(this);
                if (currentConnection.isDirectory()) {
                    StringItem diskSize = new StringItem("Disk Space: ", formatMegabytes(currentConnection.totalSize()));
                    StringItem freeSpace = new StringItem("Free space on disk: ", formatMegabytes(currentConnection.availableSize()));
                    StringItem diskUsage = new StringItem("Disk Usage: ", formatMegabytes(currentConnection.totalSize() - currentConnection.availableSize()));
                    // directorySize(true) also counts files in subfolders, so this total can take
                    // a long time on large trees.
                    StringItem folderSize = new StringItem("Folder Size: ", formatSize(currentConnection.directorySize(true)));
                    String[] attributes = {"Read", "Write", "Hidden"};
                    attributesGroup = new ChoiceGroup("Attribute", Choice.MULTIPLE, attributes, null);

                    if (currentConnection.canRead())
                        attributesGroup.setSelectedIndex(0, true);
                    if (currentConnection.canWrite())
                        attributesGroup.setSelectedIndex(1, true);
                    if (currentConnection.isHidden())
                        attributesGroup.setSelectedIndex(2, true);

                    propertiesForm.append(diskSize);
                    propertiesForm.append(freeSpace);
                    propertiesForm.append(diskUsage);
                    propertiesForm.append(folderSize);
                    propertiesForm.append(attributesGroup);
                } else {
                    // Non-directory entries ending in "..." get only the disk totals, with no
                    // size, date or attribute controls.
                    if (currentConnection.getName().endsWith("..."))  //свойства для карты паметы
                    {
                        // the sizes come from the folder itself, as "..." does not exist
                        FileConnection folder = (FileConnection) Connector.open(src.substring(0, src.length() - 3));
                        StringItem diskSize = new StringItem("Disk Space: ", formatMegabytes(folder.totalSize()));
                        StringItem freeSpace = new StringItem("Free space on disk: ", formatMegabytes(folder.availableSize()));
                        StringItem diskUsage = new StringItem("Disk Usage: ", formatMegabytes(folder.totalSize() - folder.availableSize()));
                        folder.close();

                        propertiesForm.append(diskSize);
                        propertiesForm.append(freeSpace);
                        propertiesForm.append(diskUsage);
                    } else {
                        StringItem fileSize = new StringItem("File Size: ", formatSize(currentConnection.fileSize()));
                        StringItem dateModified = new StringItem("Date Change: ", formatDate());
                        String[] attributes = {"Read", "Write", "Hidden"};
                        attributesGroup = new ChoiceGroup("Attribute", Choice.MULTIPLE, attributes, null);
                        if (currentConnection.canRead())
                            attributesGroup.setSelectedIndex(0, true);
                        if (currentConnection.canWrite())
                            attributesGroup.setSelectedIndex(1, true);
                        if (currentConnection.isHidden())
                            attributesGroup.setSelectedIndex(2, true);

                        propertiesForm.append(fileSize);
                        propertiesForm.append(dateModified);
                        propertiesForm.append(attributesGroup);
                    }
                }
                Navigator.show(propertiesForm);
            } catch (IOException e) {
                Main.message("Error: " + e, 0);
                return;
            }
        }

        else if (cmd.equals("remove")) {

            try {
                // Builds the destination like paste does, but deleteTarget moves the source, so
                // the copied original is not kept.
                destinationUrl = fullPath(currentConnection) + clipboardName;
                deleteTarget();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Размер файла
     */
    private static String formatSize(long size) {
        final String sizeString = String.valueOf(size);
        // Only the digit count is tested, so values from 0 to 99 show in bytes and 100 and above
        // in Kb.
        if (sizeString.length() < 3) return sizeString + " байт";
        // The division is done on longs before the cast, so the fraction is lost: 2560 gives
        // 2560/1024 = 2, shown as "2.0 Kb", and 500 gives "0.0 Kb".
        return (double) (size / 1024) + " Kb";
    }

    /**
     * Свободное место / занятое место диска
     */
    private static String formatMegabytes(long size) {
        // Decimal megabytes with integer division, e.g. 2500000 becomes "2 Мb".
        return size / 1000000 + " Мb";
    }

    /**
     * Форматирование даты
     */
    private String formatDate() {
        final String[] months = {"January", "February", "March", "April", "May",
                "June", "July", "August", "September", "October", "November", "Dec"};

        final Calendar calendar = Calendar.getInstance();
        // lastModified() is in milliseconds, which is what Date expects.
        calendar.setTime(new Date(currentConnection.lastModified()));
        String s = "";

        // Time fields are not zero-padded, so five minutes shows as "5", not "05".
        s += calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ", ";
        s += calendar.get(Calendar.DAY_OF_MONTH) + " ";
        // Calendar.MONTH counts from 0, which matches the index of the months array directly.
        s += months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);

        return s;
    }

    /**
     * Мульти удаление
     */
    public final void confirmDeleteMany(Stack fileNamesStack, String baseDirectory, int objectsCount) {
        // Reuses the static removeCommand, so the remove branch of commandAction handles both
        // single and multi deletion.
        warningForm = new Form("Warning!");
        warningForm.append(ImageLoader.loadImage("/delete.png"));
        warningForm.append("Are you sure you want to delete?" + objectsCount + " объектов?");
        warningForm.addCommand(removeCommand);
        warningForm.addCommand(backCommand);
        warningForm.setCommandListener(this);
        Navigator.show(warningForm);

        // Stored after the form is shown. The deletion waits for the user to pick the remove
        // command.
        baseDir = baseDirectory;
        pendingNames = fileNamesStack;
    }

    private void removePending() {
        // Names are popped, so they are deleted in reverse of the order pushed. Each one goes
        // through deleteFile, so one failure only shows a message and the loop goes on.
        while (!pendingNames.empty()) {
            deleteFile(baseDir + pendingNames.pop());
        }
        // Clearing these makes the next remove command fall back to single-entry deletion.
        pendingNames = null;
        baseDir = null;
    }

    /**
     * Удаление файла или папки - проверка ошибки
     */
    public final void deleteFile(String url) {
        try {
            // Replaces the shared connection so that deleteCurrent works on this URL.
            currentConnection = (FileConnection) Connector.open(url);
            deleteCurrent();
        } catch (final Exception e) {
            Main.message(e.getMessage(), 0);
        }
    }

    /**
     * Удаление папки с файлами
     */
    private void deleteCurrent() {
        try {
            // Folders are emptied first through deleteDirectory, because a FileConnection folder
            // is normally deleted only when empty.
            if (currentConnection.isDirectory()) {
                deleteDirectory();
            } else {
                currentConnection.delete();
            }
            // getPath() is the parent folder, so the listing refreshed is the one that held the
            // deleted entry.
            main.fileShow(currentConnection.getPath());
            System.out.println("Remove " + currentConnection.getName() + "");
            currentConnection.close();
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
        }
    }

    /**
     * Удаление папки
     */
    private void deleteDirectory() {
        try {
            // Saved before the loop because deleteCurrent on each child overwrites
            // currentConnection.
            String parentPath = fullPath(currentConnection);
            Enumeration children = currentConnection.list();

            while (children.hasMoreElements()) {
                String childName = (String) children.nextElement();
                currentConnection = (FileConnection) Connector.open(parentPath + childName);
                deleteCurrent();
            }

            //удаление самой папки после ее очистки
            currentConnection = (FileConnection) Connector.open(parentPath);
            // The folder is opened again above because currentConnection now points at the last
            // child handled.
            currentConnection.delete();
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
        }
    }

    /**
     * Переименование файла или папки
     */
    private void renameTo(String newName) {
        try {
            // FileConnection.rename takes a bare name, not a path, so the entry stays in its
            // folder.
            String folder = currentConnection.getPath();
            currentConnection.rename(newName);
            main.fileShow(folder);

        } catch (final IOException e) {
            Main.message("Error: " + e, 0);
            // After a failed rename the connection is closed, and an error while closing is
            // ignored.
            try {
                currentConnection.close();
            } catch (IOException e1) {

            }
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
        }

    }

    /**
     * Создание папки
     */
    public final void createDirectory(String folderPath) {
        try {
            // The caller appends "/", which FileConnection needs for a folder URL before mkdir.
            currentConnection = (FileConnection) Connector.open(folderPath);
            if (currentConnection.exists()) {
                Main.message("Error. The folder already exists!", 0);
                Navigator.show(textBox);
            } else {
                currentConnection.mkdir();
                main.fileShow(currentConnection.getPath());
            }

            // Closed on both branches, so a later action has to reopen through handleAction.
            currentConnection.close();
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
        }
    }

    /**
     * Creates a folder for a copy or move, quietly: no message and no listing.
     */
    public final void createFolder(String url) throws IOException {
        FileConnection folder = (FileConnection) Connector.open(url);
        try {
            if (!folder.exists())
                folder.mkdir();
        } finally {
            folder.close();
        }
    }

    /**
     * Создание файла
     */
    private void createFile(String filePath) {
        try {
            currentConnection = (FileConnection) Connector.open(filePath);
            if (currentConnection.exists()) {
                Navigator.show(textBox);
                Main.message("Such file already exists", 2);
            } else {
                // create() makes an empty file. Nothing is written to it.
                currentConnection.create();
                main.fileShow(currentConnection.getPath());
            }
            currentConnection.close();
        } catch (IOException e) {
            Main.message("Error: " + e, 0);
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
        }
    }

    /**
     * Вставка файла по пути
     */
    private synchronized void paste() {
        // The "/" check on the saved source decides between a folder copy and a file copy. Both
        // are started in FileTransfer, not done here.
        if (sourcePath.endsWith("/")) {
            fileOps.startCopyFolder(sourcePath, destinationUrl);
        } else {
            fileOps.startCopyFile(sourcePath, destinationUrl);
        }
    }

    /**
     * Перемещение файла или папки по пути
     */
    private synchronized void deleteTarget() {
        // Same folder or file choice as paste, but it starts a move.
        if (sourcePath.endsWith("/")) {
            fileOps.startMoveFolder(sourcePath, destinationUrl);
        } else {
            fileOps.startMoveFile(sourcePath, destinationUrl);
        }
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Commands are compared by identity, so the form must carry the same object the static
        // removeCommand field holds now.
        if (command == removeCommand) {
            Main.message("Being uninstalled...", 1);
            if (pendingNames == null || baseDir == null)
                deleteCurrent();
            else
                removePending();
        }

        // Back on the multi-delete form drops the marked set and lists its folder again.
        if (command == backCommand && pendingNames != null) {
            String folder = baseDir.substring("file://".length());
            pendingNames = null;
            baseDir = null;
            main.fileShow(folder);
        }

        if (command == createFileCommand)
            createFile(fullPath(currentConnection) + textBox.getString());

        if (command == createDirCommand)
            createDirectory(fullPath(currentConnection) + textBox.getString() + "/");

        if (command == renameCommand) {
            renameTo(textBox.getString());
        }

        // Runs after any command, so the file list is shown before the send and attribute branches
        // below run.
        Navigator.show(main.filesList);

        if (command == alternateBackCommand) {
            Navigator.show(main.filesList);
        }

        // SELECT_COMMAND only comes from sendList, so sendList was built by an earlier "send"
        // action. Index 0 is the single Bluetooth entry.
        if (command == List.SELECT_COMMAND)
            switch (sendList.getSelectedIndex()) {
                case 0:
                    try {
                        // Only Error is caught, which covers a missing Bluetooth class on the
                        // device. Exceptions are not caught here.
                        bluetoothSender = new BluetoothSender(main, sourcePath);
                    } catch (Error e) {
                        Main.message("Error " + e, 0);
                    }
                    break;

            }

        // Only a changed checkbox sets its attribute, so unticking Write makes the entry
        // read-only and unchanged ticks change nothing.
        if (command == okCommand) {
            try {
                if (attributesGroup.isSelected(0) != currentConnection.canRead()) //доступен
                    currentConnection.setReadable(attributesGroup.isSelected(0));

                if (attributesGroup.isSelected(1) != currentConnection.canWrite()) //для записи
                    currentConnection.setWritable(attributesGroup.isSelected(1));

                if (attributesGroup.isSelected(2) != currentConnection.isHidden())  //скрытый
                    currentConnection.setHidden(attributesGroup.isSelected(2));
            } catch (IOException e) {
                Main.message("Error: " + e, 0);
                return;
            }
        }
    }

    /**
     * Возвращает полный путь к объкту с префиксом "file://"
     */
    private static String fullPath(final FileConnection s) {
        return "file://" + s.getPath() + s.getName();
    }

    public static void initStatics() {
        // The shared commands are created once per class load, before any screen adds them.
        backCommand = new Command("Back", Command.BACK, 1);
        alternateBackCommand = new Command("Back", Command.BACK, 1);
        removeCommand = new Command("Remove2", Command.SCREEN, 0);
    }

    static {
        // Runs initStatics at class load, so the static commands exist before any instance is
        // built.
        Static.regClass(7);
        initStatics();
    }

}
