/*
 * Holder of the session text fields the registry clears.
 */
package app;

import javax.microedition.lcdui.TextField;

public final class Session {
   public static TextField current;
   public static TextField previous;
   public static TextField target;
   public static TextField source;

   static {
      Static.regClass(6);
      initStatics();
   }

   public static void initStatics() {
      current = null;
      previous = null;
      target = null;
      source = null;
   }
}
