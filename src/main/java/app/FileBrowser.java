/*
 * Extends the list browser with extract, compress, delete and rename commands on the current
 * folder's entries. commandAction handles Up itself and passes every other command to onCommand.
 * onCommand also receives the commands of the confirmation alert and the rename box; these are
 * told apart by the displayable and by command priority, 1 for Yes or OK and 2 for No or Cancel.
 * The extra actions are ignored while the browser is at the root path.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.List;
import lib.TextBox;

public final class FileBrowser extends ListBrowser implements BrowserActions {
   private Command extractCommand = new Command("ZIP Extract", Command.OK, 1);
   private Command compressCommand = new Command("Compression Directory", Command.OK, 2);
   private Command deleteCommand = new Command("Delete", Command.OK, 6);
   private Command renameCommand = new Command("Rename", Command.OK, 7);
   private Alert deleteAlert;
   private TextBox renameBox;

   public FileBrowser(Display display) {
      super(display);
      Navigator.busy = false;
      super.fileList.addCommand(this.extractCommand);
      super.fileList.addCommand(this.compressCommand);
      super.fileList.addCommand(this.deleteCommand);
      super.fileList.addCommand(this.renameCommand);
      this.deleteAlert = new Alert("Confirm", "Delete Files Identified", null, AlertType.WARNING);
      // Priorities 1 and 2 are what onCommand switches on, so they must stay distinct from each
      // other; the rename box uses the same pair.
      this.deleteAlert.addCommand(new Command("Yes", Command.SCREEN, 1));
      this.deleteAlert.addCommand(new Command("No", Command.SCREEN, 2));
      this.deleteAlert.setCommandListener(this);
      this.renameBox = new TextBox("Rename", "", 50, 0);
      this.renameBox.addCommand(new Command("OK", Command.SCREEN, 1));
      this.renameBox.addCommand(new Command("Cancel", Command.SCREEN, 2));
      this.renameBox.setCommandListener(this);
   }

   public final void commandAction(Command cmd, Displayable displayable) {
      if (cmd == super.cmdUp) {
         // At the root, Up leaves the browser for the main screen instead of moving up.
         if (ListBrowser.currentPath != "/") {
            System.out.println("Up");
            super.goUp();
         } else if (ListBrowser.currentPath == "/") {
            Navigator.startMain();
         }
      } else {
         this.onCommand(cmd, displayable);
      }

   }

   public final void onCommand(Command cmd, Displayable displayable) {
      // This is read again on every command, including those from the alert and the rename box;
      // the list is not rebuilt before a dialog opens, so the dialog acts on the entry that was
      // selected when it was opened.
      super.selectedPath = super.fileList.getString(super.fileList.getSelectedIndex());
      if (cmd == super.cmdOpen || cmd == List.SELECT_COMMAND) {
         System.out.println("Open");
         // Folders open in place by appending the selected name to the current path; .class files
         // go to a ClassViewer.
         if (super.selectedPath.endsWith("/")) {
            super.openDirectory((new StringBuffer(String.valueOf(ListBrowser.currentPath))).append(super.selectedPath).toString());
         } else if (!super.selectedPath.endsWith("/")) {
            if (super.selectedPath.endsWith(".class")) {
               (new ClassViewer((new StringBuffer(String.valueOf(ListBrowser.currentPath))).append(super.selectedPath).toString(), super.display)).show();
            } else if (super.selectedPath.endsWith(".lib")) {
               Navigator.showAlert("Tips", "This is the Software Plug-in File That You Can Extract the Zip!", AlertType.INFO);
            } else if (!super.selectedPath.endsWith(".txt") && !super.selectedPath.endsWith(".zip") && !super.selectedPath.endsWith(".jar") && !super.selectedPath.endsWith(".nth") && !super.selectedPath.endsWith(".thm")) {
               Navigator.showAlert("Tips", "Can not Open Format!", AlertType.INFO);
            }
         }
      } else if (cmd == super.cmdCancel) {
         System.out.println("Cancel");
         Navigator.startMain();
      }

      // Extract, compress, delete and rename act only when the browser is not at the root path.
      if (ListBrowser.currentPath != "/") {
         if (cmd == this.extractCommand) {
            // Extraction refuses folders; for a file it starts an UnzipThread that is given this
            // browser.
            if (super.selectedPath.endsWith("/")) {
               Navigator.showAlert("Tips", "This is a Folder, Can Not Extract!", AlertType.WARNING);
            } else {
               System.out.println((new StringBuffer(String.valueOf(ListBrowser.currentPath))).append(super.selectedPath).toString());
               UnzipThread worker = new UnzipThread(this);
               worker.start();
            }
         } else if (cmd == this.compressCommand) {
            // Compression accepts folders only and opens a CompressDialog on the full folder path,
            // which ends with /.
            if (super.selectedPath.endsWith("/")) {
               System.out.println((new StringBuffer(String.valueOf(ListBrowser.currentPath))).append(super.selectedPath).toString());
               CompressDialog dialog = new CompressDialog("Compression Directory", (new StringBuffer(String.valueOf(ListBrowser.currentPath))).append(super.selectedPath).toString());
               super.display.setCurrent(dialog);
            } else {
               Navigator.showAlert("Tips", "Compression is only used to Compress the Directory!", AlertType.WARNING);
            }
         } else if (cmd == this.deleteCommand) {
            super.display.setCurrent(this.deleteAlert);
         } else if (cmd == this.renameCommand && !super.selectedPath.endsWith("/")) {
            this.renameBox.setString(super.selectedPath);
            super.display.setCurrent(this.renameBox);
         }
      }

      if (displayable == this.deleteAlert) {
         // Yes (priority 1) opens the target path through RootLister, deletes the entry if it
         // exists and closes the connection in the finally block.
         switch(cmd.getPriority()) {
         case 1:
            try {
               String targetPath = (new StringBuffer(String.valueOf(ListBrowser.currentPath))).append(super.selectedPath).toString();
               FileEntry connection = null;

               try {
                  connection = RootLister.open(targetPath);
                  if (connection.exists()) {
                     connection.delete();
                  }
               } finally {
                  try {
                     if (connection != null) {
                        connection.close();
                     }
                  } catch (Exception e) {
                  }

               }

               // When the list held just one entry, the browser moves up a level; otherwise the
               // list is rebuilt.
               if (super.fileList.size() == 1) {
                  super.goUp();
               } else {
                  this.populateList();
               }
            } catch (IOException e) {
               this.populateList();
            }
            // The list is rebuilt once more here, whichever branch ran above.
            this.populateList();
            break;
         case 2:
            // No just rebuilds and shows the list again.
            this.populateList();
            break;
         default:
            break;
         }
      }

      if (displayable == this.renameBox) {
         switch(cmd.getPriority()) {
         case 1:
            try {
               // An empty name shows a warning; otherwise the old path is opened and openPath is
               // called with the new name before the list is rebuilt.
               if (this.renameBox.getString().toString().equals("")) {
                  Navigator.showAlert("Tips", "Enter New File Name", AlertType.WARNING);
                  return;
               } else {
                  String targetPath = (new StringBuffer(String.valueOf(ListBrowser.currentPath))).append(super.selectedPath).toString();
                  String newName = this.renameBox.getString().toString();
                  String oldPath = targetPath;
                  FileEntry connection = null;

                  try {
                     connection = RootLister.open(oldPath);
                     connection.rename(newName);
                  } finally {
                     try {
                        if (connection != null) {
                           connection.close();
                        }
                     } catch (Exception e) {
                     }

                  }

                  this.populateList();
               }
            } catch (IOException e) {
               this.populateList();
            }
            break;
         default:
            break;
         }

         // This runs after any rename-box command but the empty-name warning, which returns to the
         // rename box, so Cancel (priority 2) also returns to the list.
         this.populateList();
      }

   }

   /**
    * Rebuilding goes through ListBrowser.show; any exception is printed and otherwise ignored.
    */
   public final void populateList() {
      try {
         super.show();
      } catch (Exception e) {
         System.out.println(e.toString());
      }

   }

   /**
    * Static accessor that lets another class read the selected name.
    */
   static String getSelectedName(FileBrowser browser) {
      return browser.selectedPath;
   }
}
