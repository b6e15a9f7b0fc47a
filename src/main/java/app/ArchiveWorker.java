/*
 * Background archive task of StartThread and ScanThread; no screen starts it.
 */
package app;

import lib.Form;

public final class ArchiveWorker {
   public static Form input;
   public static Form output;

   static {
      Static.regClass(3);
      initStatics();
   }

   public static void initStatics() {
      input = null;
      output = null;
   }

   static void begin() {
   }

   void scan() {
   }

   void finish() {
   }
}
