/*
 * Path splitting and the recursive file list that compression walks.
 */
package app;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil {
   public static Vector files;
   public static Vector dirs;
   public static String[] paths;

   static {
      Static.regClass(15);
      initStatics();
   }

   public static void initStatics() {
      files = new Vector();
      dirs = new Vector();
      paths = new String[0];
   }

   /**
    * The pieces between separators; empty pieces are kept except a trailing one: "/E:/Photos/"
    * gives "", "E:", "Photos".
    */
   static String[] split(String s, String sep) {
      Vector pieces = new Vector();
      int from = 0;
      int at;
      while ((at = s.indexOf(sep, from)) != -1) {
         pieces.addElement(s.substring(from, at));
         from = at + sep.length();
      }
      if (from < s.length()) {
         pieces.addElement(s.substring(from));
      }
      String[] result = new String[pieces.size()];
      pieces.copyInto(result);
      return result;
   }

   /**
    * Lists every plain file below dir + source, as paths relative to dir that start with source
    * ("Photos/a.txt", "Photos/sub/b.txt"). A folder that can't be listed is skipped.
    */
   static void scan(String dir, String source) {
      files = new Vector();
      dirs = new Vector();
      dirs.addElement(source);
      while (!dirs.isEmpty()) {
         String folder = (String) dirs.elementAt(0);
         dirs.removeElementAt(0);
         try {
            FileConnection fc = (FileConnection) Connector.open("file://" + dir + folder);
            try {
               Enumeration e = fc.list();
               while (e.hasMoreElements()) {
                  String name = (String) e.nextElement();
                  if (name.endsWith("/")) {
                     dirs.addElement(folder + name);
                  } else {
                     files.addElement(folder + name);
                  }
               }
            } finally {
               fc.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      paths = new String[files.size()];
      files.copyInto(paths);
   }

   static String[] getFiles() {
      return paths;
   }
}
