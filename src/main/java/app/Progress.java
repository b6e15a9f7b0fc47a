/*
 * The state of the running extraction: the archive's name, the entry being written, the names
 * written so far and their count.
 */
package app;

import java.util.Vector;

public final class Progress {
   public static String title;
   public static String message;
   public static Vector gauge;
   public static int count;

   static {
      Static.regClass(9);
      initStatics();
   }

   public static void initStatics() {
      title = null;
      message = null;
      gauge = new Vector();
      count = 0;
   }
}
