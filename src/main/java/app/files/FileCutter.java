/*
 * Copies a byte range of a file, given in kilobytes, into a new file. showCut or showCutRange
 * builds the input form and remembers the source path. OK starts a thread whose run turns the
 * fields into byte offsets, calls copyRange, and then has the midlet show the target folder.
 * copyRange shows a progress form, refuses an existing target, skips to the start and copies in
 * 100 KB chunks, shrinking the last chunk so it ends at the range end. The connections, streams
 * and buffer are fields that copyRange sets and clears.
 */
package app.files;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Form;

/**
 * Вырезает из файла диапазон байт в новый файл.
 */
public final class FileCutter implements CommandListener, Runnable, ItemCommandListener
{
    public Main midlet;
    public Command backCommand = new Command("Back", Command.BACK, 3);
    public Command cancelCommand = new Command("Cancel", Command.BACK, 3);
    public Command okCommand = new Command("OK", Command.OK, 0);
    public Command itemOkCommand = new Command("OK", Command.OK, 0);
    public Form form;
    public TextField startField, endField, pathField, nameField;
    public StringItem chooseItem;
    public String sourcePath;
    public FileConnection target;
    public FileConnection source;
    public InputStream input;
    public OutputStream output;
    public byte[] buffer;

    public FileCutter(Main midlet)
    {
        this.midlet = midlet;
    }

    private void copyRange(long start, long end, String fromPath, String toPath)
    {
        try
        {
            Form dp = new Form("Wait...");
            dp.addCommand(backCommand);
            dp.addCommand(cancelCommand);
            dp.setCommandListener(this);
            Navigator.show(dp);
            // продолжать ли копирование
            boolean cntn = true;
            // Opened without a mode, so Connector uses read-write access.
            target = (FileConnection) Connector.open(toPath);
            // если уже есть такой файл
            if (target.exists())
            {
                Main.message("File: " + toPath + "exists", 2);
                // An existing target ends the copy with a message; the wait form stays on screen.
                return;
            }
            // иначе создаем
            target.create();
            output = target.openOutputStream();
            source = (FileConnection) Connector.open(fromPath);
            input = source.openInputStream();
            // переходим к началу диапазона
            input.skip(start);
            // копируем порциями до конца диапазона
            int callbacks = 0;
            int bufferSize = 1024 * 100;
            buffer = new byte[bufferSize];
            System.out.println("Cutting Started");
            // The gauge maximum is the range length in whole kilobytes.
            Gauge g = new Gauge("Process: ", false, Math.max(1, (int) ((end - start) / 1024)), 1);
            StringItem sfn = new StringItem("Cut File: ", source.getName());
            StringItem fn = new StringItem("Size: ", String.valueOf((end - start) / 1024) + " Kb");
            dp.append(sfn);
            dp.append(fn);
            dp.append(g);
            Navigator.show(dp);
            do
            {
                callbacks++;
                // на сколько порция выходит за конец диапазона
                int minus = (int) ((bufferSize * callbacks) - (end - start));
                // если вылетает за конец, уменьшаем буфер; это последняя порция
                if (minus > 0)
                {
                    // Example: a range of 0..250 KB is 256000 bytes. Passes 1 and 2 give minus
                    // -153600 and -51200 and copy 102400 bytes each; pass 3 gives 51200, which
                    // shrinks the buffer to 51200 and ends the loop. A length that is an exact
                    // multiple, such as 204800, ends with an extra pass of size 0.
                    bufferSize = bufferSize - minus;
                    buffer = new byte[bufferSize];
                    cntn = false;
                }

                // Reads until the chunk is full or the file ends; only the bytes read are written.
                int got = 0, n;
                while (got < bufferSize && (n = input.read(buffer, got, bufferSize - got)) > 0) got += n;
                output.write(buffer, 0, got);
                // Progress follows the target's reported size in KB.
                g.setValue((int) (target.fileSize() / 1024));
            }
            while (cntn);
            System.out.println("Break File " + target.getName());
            // закрываем потоки
            buffer = null;
            input.close();
            output.close();
            input = null;
            output = null;
            source.close();
            source = null;
            target.close();
            target = null;
        }
        catch (Exception e)
        {
            // Any exception in the copy, such as one caused by an end below the start, ends here
            // as a message.
            Main.message("Error copying file: " + e.getMessage(), 0);
        }
        catch (Error oops)
        {
            Main.message("Critical Error: " + oops, 0);
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == okCommand)
        {
            // The copy runs on a separate lib.Thread, so this listener returns at once.
            new lib.Thread(this).start();
        }
        if (command == backCommand)
        {
            Navigator.show(midlet.filesList);
        }
    }

    public final void commandAction(Command command, Item item)
    {
        if (command == itemOkCommand && item == chooseItem)
        {
            midlet.filesList.addCommand(Main.savethis);
            midlet.rootShow();
        }
    }

    public final void showCut(String path)
    {
        // Only paths ending in '/' or '...' are refused, each with a message.
        if (path.endsWith("/") || path.endsWith("..."))
        {
            Main.message("Only files can be cut!", 2);
            return;
        }
        sourcePath = path;
        form = new Form("Cut");
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        // The defaults cut the first 1000 KB, keep the source file name and target the folder E:/.
        startField = new TextField("Start (KB): ", "0", 10, TextField.NUMERIC);
        endField = new TextField("End (KB): ", "1000", 10, TextField.NUMERIC);
        pathField = new TextField("Path: ", "E:/", 1000, TextField.ANY);
        nameField =
                new TextField("Name: ",
                              path.substring(path.lastIndexOf('/') + 1), 1000, TextField.ANY);
        form.append(startField);
        form.append(endField);
        form.append(nameField);
        form.append(pathField);

        chooseItem = new StringItem(null, "Choose Path", Item.BUTTON);
        chooseItem.setDefaultCommand(itemOkCommand);
        chooseItem.setItemCommandListener(this);
        form.append(chooseItem);

        Navigator.show(form);
    }

    /**
     * Builds the same form as showCut, with the range prefilled and a caption naming the source.
     */
    public final void showCutRange(String path, int startKb, int endKb)
    {
        if (path.endsWith("/") || path.endsWith("..."))
        {
            Main.message("Only files can be cut!", 2);
            return;
        }
        sourcePath = path;
        form = new Form("Cut");
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        form.append("Cut " + path);
        startField = new TextField("Start (KB): ", String.valueOf(startKb), 10, TextField.NUMERIC);
        endField = new TextField("End (KB): ", String.valueOf(endKb), 10, TextField.NUMERIC);
        pathField = new TextField("Path: ", "E:/", 1000, TextField.ANY);
        nameField =
                new TextField("Name: ",
                              path.substring(path.lastIndexOf('/') + 1), 1000, TextField.ANY);
        form.append(startField);
        form.append(endField);
        form.append(nameField);
        form.append(pathField);

        chooseItem = new StringItem(null, "Choose Path", Item.BUTTON);
        chooseItem.setDefaultCommand(itemOkCommand);
        chooseItem.setItemCommandListener(this);
        form.append(chooseItem);

        Navigator.show(form);
    }

    public final void run()
    {
        copyRange(Long.parseLong(startField.getString()) * 1024,
                  Long.parseLong(endField.getString()) * 1024,
                  sourcePath, "file:///" + pathField.getString() + nameField.getString());
        // The folder is shown whether or not the copy succeeded.
        midlet.fileShow('/' + pathField.getString());
    }
}
