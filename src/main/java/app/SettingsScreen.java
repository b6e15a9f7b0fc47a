/*
 * The "Single File Operations" form: two help topics and Back to the launcher.
 */
package app;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Form;

/**
 * The constructor builds a new form each time and stores it in the static form, so show displays
 * the form of the latest instance. commandAction sends the two screen commands to a new HelpScreen
 * and Back to Navigator.startMain.
 */
public final class SettingsScreen implements CommandListener {
   public static Form form;
   public static TextField title;
   public static ChoiceGroup items;
   public static ChoiceGroup commands;
   public static Session options;

   /**
    * Commands belong to each instance and are matched by identity, so only the instance that built
    * the form answers its commands.
    */
   private Command screenshotCommand = new Command("Screenshot Button", Command.SCREEN, 1);
   private Command keyLightCommand = new Command("Key to Call Lights", Command.SCREEN, 2);
   private Command backCommand = new Command("Back", Command.BACK, 1);

   static {
      Static.regClass(10);
      initStatics();
   }

   public static void initStatics() {
      form = null;
      title = null;
      items = null;
      commands = null;
      options = null;
   }

   public SettingsScreen() {
      form = new Form("Single File Operations");
      form.append("Screenshot Button\n");
      form.append("Key to Call Lights\n");
      form.addCommand(screenshotCommand);
      form.addCommand(keyLightCommand);
      form.addCommand(backCommand);
      form.setCommandListener(this);
   }

   public final void show() {
      MiniHalo.display.setCurrent(form);
   }

   /**
    * Each help request builds a fresh HelpScreen; nothing here keeps it.
    */
   public final void commandAction(Command cmd, Displayable displayable) {
      if (cmd == screenshotCommand) {
         new HelpScreen().showScreenshotHelp();
      } else if (cmd == keyLightCommand) {
         new HelpScreen().showKeyLightHelp();
      } else if (cmd == backCommand) {
         Navigator.startMain();
      }
   }
}
