/*
 * The ZIP tool's first screen: a list of its parts. Selecting an entry opens the settings form,
 * the file browser, the help or about page, or ends the program.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.List;

public final class Launcher extends List implements CommandListener {
   public static Launcher instance;

   static {
      Static.regClass(11);
      initStatics();
   }

   public static void initStatics() {
   }

   public Launcher() {
      super("MiniHalo", List.IMPLICIT);
      append("Single File Operations", null);
      append("Multi-file Operations", null);
      append("Help", null);
      append("About", null);
      append("Exit", null);
      setCommandListener(this);
      instance = this;
   }

   static void show() {
      if (instance == null) {
         new Launcher();
      }
      MiniHalo.display.setCurrent(instance);
   }

   public final void commandAction(Command cmd, Displayable displayable) {
      if (cmd != List.SELECT_COMMAND) {
         return;
      }
      switch (getSelectedIndex()) {
      case 0:
         Navigator.startSettings();
         break;
      case 1:
         Navigator.startFileBrowser();
         break;
      case 2:
         new InfoScreen().showHelp();
         break;
      case 3:
         new InfoScreen().showAbout();
         break;
      case 4:
         MiniHalo.midlet.notifyDestroyed();
         break;
      }
   }
}
