/*
 * A FileEntry over one file connection: lists a folder, tells whether the entry exists,
 * deletes it, renames it and closes the connection. Errors are printed and the caller carries on.
 */
package app;

import java.io.IOException;

import javax.microedition.io.file.FileConnection;

public final class FileCache implements FileEntry {
   public static PathUtil entries;

   private FileConnection fc;

   static {
      Static.regClass(8);
      initStatics();
   }

   public static void initStatics() {
      entries = new PathUtil();
   }

   FileCache(FileConnection fc) {
      this.fc = fc;
   }

   public String[] listEntries() {
      try {
         return PathUtil.toStringArray(fc.list());
      } catch (IOException e) {
         e.printStackTrace();
         return new String[0];
      }
   }

   public boolean exists() {
      return fc.exists();
   }

   public void delete() {
      try {
         fc.delete();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void rename(String name) {
      try {
         fc.rename(name);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void close() {
      try {
         fc.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
