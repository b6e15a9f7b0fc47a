/*
 * Builds a form that asks for the name of a zip archive, then writes every file under the chosen
 * directory into a new archive. The OK command clears the form and starts a DetailsThread with
 * this dialog. writeArchive does the work and tracks busy and cancelled, so the Back command
 * either leaves the form or, during compression, stops further files from being added.
 * getSourcePath and getNameField let other classes in the package read the chosen directory and
 * name.
 */
package app;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.AlertType;
import lib.Form;

public final class CompressDialog extends Form implements CommandListener {
   private Command okCommand;
   private Command backCommand;
   private TextField nameField;
   private String sourcePath;
   private boolean busy;
   private boolean cancelled;

   public CompressDialog(String title, String sourcePath) {
      super(title);
      this.busy = false;
      this.cancelled = false;
      this.okCommand = new Command("OK", Command.OK, 0);
      this.backCommand = new Command("Back", Command.BACK, 1);
      this.sourcePath = sourcePath;
      // The default name is the folder's own name, the last element of the split path, plus .zip:
      // /E:/Music/Album/ becomes Album.zip. If there is no element, the catch falls back to the
      // whole path without its last character plus .zip.
      String[] parts = FileUtil.split(sourcePath, "/");

      try {
         String folderName = parts[parts.length - 1];
         this.nameField = new TextField("Create File Name", (new StringBuffer(String.valueOf(folderName))).append(".zip").toString(), 50, 0);
      } catch (Exception e) {
         this.nameField = new TextField("Create File Name", (new StringBuffer(String.valueOf(sourcePath.substring(0, sourcePath.length() - 1)))).append(".zip").toString(), 50, 0);
      }

      this.append(this.nameField);
      this.addCommand(this.okCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command cmd, Displayable displayable) {
      if (cmd == this.okCommand) {
         // Removing OK first keeps a second press from starting another thread while the first one
         // runs.
         this.removeCommand(this.okCommand);
         System.out.println((new StringBuffer(String.valueOf(this.sourcePath.substring(0, 4)))).append("--------").append(this.sourcePath.substring(4, this.sourcePath.length())).append("--------").append(this.nameField.getString().toString()).toString());
         this.deleteAll();
         this.append("Compressed");
         Navigator.getDisplay().setCurrent(this);
         (new DetailsThread(this)).start();
      } else if (cmd == this.backCommand) {
         // Back returns to the file browser only when writeArchive is not running.
         if (!this.busy) {
            Navigator.startFileBrowser();
         }

         // While compressing, Back cancels the remaining files
         if (this.busy) {
            this.cancelled = true;
         }
      }

   }

   public final void writeArchive(String dir, String source, String fileName) {
      Navigator.busy = false;
      this.busy = true;
      // scan fills the list that FileUtil.getFiles returns; the loop below reads that list,
      // fetching it again on each use.
      FileUtil.scan(dir, source);
      Exception failure = null;

      try {
         FileConnection dirConn;
         FileConnection archiveConn;
         // The output goes into a sibling of the compressed folder: dir, the parent part of source
         // (up to and including its second-last /), new_ and the folder's own name, so Photos/
         // gives /E:/new_Photos/ and Music/Album/ gives /E:/Music/new_Album/. If the path
         // can't be cut, the catch builds it with an empty parent part and all of source.
         try {
            String folderName = source.substring(0, source.lastIndexOf('/', source.length() - 2) + 1);

            dirConn = (FileConnection)Connector.open((new StringBuffer("file://")).append(dir).append(folderName).append("new_").append(source.substring(folderName.length(), source.length())).toString());
            archiveConn = (FileConnection)Connector.open((new StringBuffer("file://")).append(dir).append(folderName).append("new_").append(source.substring(folderName.length(), source.length())).append(fileName).toString());
            System.out.println((new StringBuffer("file://")).append(dir).append(folderName).append("new_").append(source.substring(folderName.length(), source.length())).toString());
         } catch (Exception e) {
            String folderName = "";
            dirConn = (FileConnection)Connector.open((new StringBuffer("file://")).append(dir).append(folderName).append("new_").append(source.substring(0, source.length())).toString());
            archiveConn = (FileConnection)Connector.open((new StringBuffer("file://")).append(dir).append(folderName).append("new_").append(source.substring(0, source.length())).append(fileName).toString());
            System.out.println((new StringBuffer("file://")).append(dir).append(folderName).append("new_").append(source.substring(0, source.length())).toString());
         }

         // The target directory is created if missing, and an existing archive of the same name is
         // deleted, so each run starts from an empty file.
         if (!dirConn.exists()) {
            dirConn.mkdir();
         }

         dirConn.close();
         if (archiveConn.exists()) {
            archiveConn.delete();
         }

         archiveConn.create();
         OutputStream outputStream = archiveConn.openOutputStream();
         ZipOutput zipOut = new ZipOutput(outputStream);

         for(int i = 0; i < FileUtil.getFiles().length; ++i) {
            // A cancel skips every remaining file, but the loop still runs to the end, so the
            // archive is finished with the files already written.
            if (!this.cancelled) {
               System.out.println((new StringBuffer("Writing file ")).append(FileUtil.getFiles()[i].substring(source.length(), FileUtil.getFiles()[i].length())).toString());
               FileConnection fileConn = (FileConnection)Connector.open((new StringBuffer("file:///")).append(dir).append(FileUtil.getFiles()[i]).toString());
               Connection conn = fileConn;
               InputStream inStream = fileConn.openInputStream();
               zipOut.setLevel(5);
               // Entry names are file paths with the source prefix cut off, so they are relative
               // to the compressed directory; level 5 is set before each entry.
               zipOut.putNextEntry(new ArchiveEntry(FileUtil.getFiles()[i].substring(source.length(), FileUtil.getFiles()[i].length())));

               try {
                  System.out.println("cingform..........");
                  // Form item 0 is replaced with the current file name; a failure here is only
                  // printed and does not stop the copy.
                  this.delete(0);
                  this.append((new StringBuffer("Compressed")).append(FileUtil.getFiles()[i].substring(source.length(), FileUtil.getFiles()[i].length())).append("\n").toString());
               } catch (Exception e) {
                  System.out.println(e.toString());
               }

               byte[] buff = new byte[51200];

               int bytesRead;
               // The file is copied in 51200-byte chunks until read returns 0 or -1.
               while((bytesRead = inStream.read(buff)) > 0) {
                  zipOut.write(buff, 0, bytesRead);
               }

               inStream.close();
               conn.close();
            }
         }

         zipOut.finish();
         zipOut.close();
         outputStream.close();
         archiveConn.close();
      } catch (Exception e) {
         // Any failure, I/O or refused access, is reported in place of the completion message.
         e.printStackTrace();
         failure = e;
      }

      this.deleteAll();
      if (failure != null) {
         this.append("Compression Failed");
         Navigator.showAlert("Tips", (new StringBuffer("Compression Failed\n")).append(failure.toString()).toString(), AlertType.ERROR);
      } else if (!this.cancelled) {
         this.append("Compression Completed");
         Navigator.showAlert("Tips", "Compression Completed", AlertType.INFO);
      } else {
         this.append("Compression Canceled");
         Navigator.showAlert("Tips", "Compression Canceled", AlertType.INFO);
      }

      this.busy = false;
   }

   static String getSourcePath(CompressDialog dialog) {
      return dialog.sourcePath;
   }

   static TextField getNameField(CompressDialog dialog) {
      return dialog.nameField;
   }
}
