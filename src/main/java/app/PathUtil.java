/*
 * Path helpers that turn an Enumeration into a String array and that list a directory through
 * RootLister, with folders before files.
 */
package app;

import java.io.IOException;
import java.util.Enumeration;

public final class PathUtil {
   public static String[] toStringArray(Enumeration enumeration) {
      StringVector stringVector = new StringVector();

      while(enumeration.hasMoreElements()) {
         Object item = enumeration.nextElement();
         stringVector.addElement(item);
      }

      // The result has one slot per enumerated element, in enumeration order.
      String[] result = new String[stringVector.size()];

      for(int i = 0; i < stringVector.size(); ++i) {
         result[i] = stringVector.getString(i);
      }

      return result;
   }

   // Lists the entries of a path with directories first, then files
   public static String[] listEntries(String path) throws IOException {
      FileEntry fileConnection = null;
      StringVector dirEntries = new StringVector();
      StringVector fileEntries = new StringVector();

      String[] files;
      try {
         // Entries ending in / count as folders, and each group keeps its listing order, so a.txt,
         // b/, c.zip, d/ comes back as b/, d/, a.txt, c.zip.
         files = (fileConnection = RootLister.open(path)).listEntries();
         String[] sortedFiles = new String[files.length];

         int item;
         for(item = 0; item < sortedFiles.length; ++item) {
            if (files[item].endsWith("/")) {
               dirEntries.addElement(files[item]);
            } else {
               fileEntries.addElement(files[item]);
            }
         }

         for(item = 0; item < dirEntries.size(); ++item) {
            sortedFiles[item] = dirEntries.getString(item);
         }

         for(item = 0; item < fileEntries.size(); ++item) {
            sortedFiles[item + dirEntries.size()] = fileEntries.getString(item);
         }

         return sortedFiles;
      } finally {
         // This runs even when opening or listing fails; close is skipped if open never
         // returned, and close's own errors are printed and dropped.
         try {
            if (fileConnection != null) {
               fileConnection.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
}
