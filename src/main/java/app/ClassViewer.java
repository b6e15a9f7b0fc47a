/*
 * Shows the dump of a class file opened from the ZIP tool's browser, one line per row; a file
 * that cannot be read shows one error line. Back returns to the browser.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import classfile.ClassFile;
import classfile.ConstantPoolException;
import lib.Display;
import lib.Form;

/**
 * Builds a read-only text form titled with the file's name. The constructor reads the class file
 * over a file connection, turns it into lines through ClassFile and appends each one; show puts
 * the form on screen, and Back hands control to Navigator's file browser. The lines also go into
 * the static current, which each new viewer replaces.
 */
public final class ClassViewer extends Form implements CommandListener {
   public static String[] current;

   private Display display;
   private Command backCommand = new Command("Back", Command.BACK, 1);

   static {
      Static.regClass(14);
      initStatics();
   }

   public static void initStatics() {
   }

   public ClassViewer(String path, Display display) {
      super(path.substring(path.lastIndexOf('/') + 1));
      this.display = display;
      try {
         FileConnection fc = (FileConnection) Connector.open("file://" + path, Connector.READ);
         DataInputStream in = fc.openDataInputStream();
         // The finally closes the stream and the connection even when parsing throws.
         try {
            current = new ClassFile(in).lines();
         } finally {
            in.close();
            fc.close();
         }
      } catch (IOException e) {
         current = new String[] { "Error: " + ClassFile.reason(e) };
      } catch (ConstantPoolException e) {
         current = new String[] { "Error: " + ClassFile.reason(e) };
      } catch (classfile.ClassFormatError e) {
         current = new String[] { "Error: " + ClassFile.reason(e) };
      }
      for (int i = 0; i < current.length; i++) {
         // The newline puts every line on its own row.
         append(current[i] + "\n");
      }
      addCommand(backCommand);
      setCommandListener(this);
   }

   final void show() {
      display.setCurrent(this);
   }

   public final void commandAction(Command cmd, Displayable displayable) {
      if (cmd == backCommand) {
         Navigator.startFileBrowser();
      }
   }
}
