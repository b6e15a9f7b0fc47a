/*
 * Shows a class file opened from the ZIP tool's browser; Back returns to the browser.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class ClassViewer extends Form implements CommandListener {
   public static String[] current;

   private Display display;
   private Command backCommand = new Command("Back", Command.BACK, 1);

   static {
      Static.regClass(14);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public ClassViewer(String path, Display display) {
      super(path.substring(path.lastIndexOf('/') + 1));
      this.display = display;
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
