/*
 * Opens the storage: lists the roots and opens a path as a FileEntry.
 */
package app;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class RootLister {
   public static PathUtil roots;

   static {
      Static.regClass(7);
      initStatics();
   }

   public static void initStatics() {
      roots = new PathUtil();
   }

   /**
    * Root names as FileSystemRegistry reports them, turned into a String array.
    */
   static String[] listRoots() {
      return PathUtil.toStringArray(FileSystemRegistry.listRoots());
   }

   static FileEntry open(String path) throws IOException {
      return new FileCache((FileConnection) Connector.open("file://" + path));
   }
}
