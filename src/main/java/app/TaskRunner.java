/*
 * The extraction job: load opens the archive and shows the progress form, execute writes every
 * entry into the folder the archive sits in, then rebuilds the browser's list and reports the
 * result in an alert.
 */
package app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import lib.AlertType;
import lib.Form;

/**
 * The job lives in static fields. The constructor sets the folder and archive name and clears the
 * connection, stream, reader and failure; load then opens the archive and the progress form, and
 * execute walks the entries, so the three must run in that order. Progress is kept twice, in the
 * form's first item and in Progress's static fields. A failure in load is only stored, and execute
 * rethrows it so it appears in the same alert as any extraction error.
 */
public final class TaskRunner {
   public static Form current;
   public static Form queue;

   // the job of the running extraction, set before each run
   private static FileBrowser browser;
   private static String folder;
   private static String name;
   private static FileConnection archive;
   private static InputStream stream;
   private static ZipInput zip;
   private static IOException failure;

   static {
      Static.regClass(16);
      initStatics();
   }

   public static void initStatics() {
      current = null;
      queue = null;
   }

   TaskRunner(FileBrowser browser, String folder, String name) {
      TaskRunner.browser = browser;
      TaskRunner.folder = folder;
      TaskRunner.name = name;
      archive = null;
      stream = null;
      zip = null;
      failure = null;
   }

   static void load() {
      current = new Form("ZIP Extract");
      current.append("Extracting " + name);
      MiniHalo.display.setCurrent(current);
      Progress.title = name;
      try {
         archive = (FileConnection) Connector.open("file://" + folder + name);
         stream = archive.openInputStream();
         zip = new ZipInput(stream);
      } catch (IOException e) {
         // zip stays null here; execute throws before touching it.
         failure = e;
      }
   }

   static void execute() {
      String message = "Extraction Completed";
      AlertType type = AlertType.INFO;
      try {
         if (failure != null) {
            throw failure;
         }
         ArchiveEntry entry;
         while ((entry = zip.getNextEntry()) != null) {
            // Replaces the line load appended, so the form shows one line at a time.
            current.set(0, new javax.microedition.lcdui.StringItem(null, "Extracting " + entry.name));
            Progress.message = entry.name;
            Progress.gauge.addElement(entry.name);
            Progress.count++;
            // A name ending in '/' is a folder entry and carries no data.
            if (entry.name.endsWith("/")) {
               makeFolders(entry.name);
               continue;
            }
            // Parent folders come first; a name without '/' gives an empty path and creates
            // nothing.
            makeFolders(entry.name.substring(0, entry.name.lastIndexOf('/') + 1));
            FileConnection fc = (FileConnection) Connector.open("file://" + folder + entry.name);
            try {
               // An existing file is deleted and recreated, so none of its earlier bytes remain
               // past the new end.
               if (fc.exists()) {
                  fc.delete();
               }
               fc.create();
               OutputStream out = fc.openOutputStream();
               try {
                  zip.copyEntryTo(out);
               } finally {
                  out.close();
               }
            } finally {
               fc.close();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         message = "Extract Error!\n" + e;
         type = AlertType.WARNING;
      }
      // Cleanup, the list refresh and the alert run whether or not extraction failed.
      close();
      browser.populateList();
      Navigator.showAlert("Tips", message, type);
   }

   /**
    * Creates the folders of a relative path ending in "/", one level at a time.
    */
   private static void makeFolders(String path) throws IOException {
      int at = 0;
      // indexOf gives -1 when no '/' is left, so at becomes 0 and the loop ends; "a/b/" opens
      // folder + "a/" and then folder + "a/b/".
      while ((at = path.indexOf('/', at) + 1) > 0) {
         FileConnection fc = (FileConnection) Connector.open("file://" + folder + path.substring(0, at));
         try {
            if (!fc.exists()) {
               fc.mkdir();
            }
         } finally {
            fc.close();
         }
      }
   }

   private static void close() {
      try {
         if (stream != null) {
            stream.close();
         }
         if (archive != null) {
            archive.close();
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
