/*
 * A file browser's command handling and list rebuilding.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public interface BrowserActions {
   void onCommand(Command cmd, Displayable displayable);

   void populateList();
}
