/*
 * Shows one help topic at a time on a single reusable form, with a Back command that returns to
 * the settings form.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import lib.Form;

public final class HelpScreen implements HelpTopics, CommandListener, ItemCommandListener {
   private Command backCommand;
   private Form form;
   private String currentTitle = null;
   /**
    * System face, bold style and small size, applied to each topic's text.
    */
   private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

   public HelpScreen() {
      // The form is created with no title; each topic carries its heading as the StringItem label.
      this.form = new Form((String)null);
      this.backCommand = new Command("Back", Command.BACK, 1);
      this.form.addCommand(this.backCommand);
      this.form.setCommandListener(this);
   }

   public final void showScreenshotHelp() {
      // Clearing first means repeated calls show only one topic instead of stacking them.
      this.form.deleteAll();
      StringItem stringItem;
      stringItem = new StringItem("Screenshot Button", "\nTo jar software, embedded screenshot function, defaults to \\u0026quot;dial key\\u0026quot; shots, Nokia cell phone shots saved in the \\u0026quot;information\\u0026quot; in the \\u0026quot;image\\u0026quot; folder, the other phone in memory card root directory. Sample Apps Team: apps.example\nEn Trans: Alex Doe \n \n");
      stringItem.setFont(this.font);
      this.form.append(stringItem);
      Navigator.getDisplay().setCurrent(this.form);
   }

   public final void showKeyLightHelp() {
      this.form.deleteAll();
      StringItem stringItem;
      stringItem = new StringItem("Key to Call Lights", "\nTo jar software, embedded software background brightness adjustment function, defaults to \"dial key\" regulation, the phone needs to support Nokia Api, other mobile phones may not support this feature. Sample Apps Team: apps.example\nEn Trans: Alex Doe \n");
      stringItem.setFont(this.font);
      this.form.append(stringItem);
      Navigator.getDisplay().setCurrent(this.form);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.backCommand) {
         // Back always goes to SettingsScreen.form, whichever topic was showing.
         Navigator.getDisplay().setCurrent(SettingsScreen.form);
      }

   }

   /**
    * Item commands are accepted but ignored.
    */
   public final void commandAction(Command command, Item item) {
   }
}
