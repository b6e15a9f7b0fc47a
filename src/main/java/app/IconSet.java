/*
 * Holds the shared icon images, loaded from resources under /img when the class is first used and
 * reloaded by Static through id 1.
 */
package app;

import javax.microedition.lcdui.Image;

public final class IconSet {
   public static Image archiveIcon;
   public static Image djIcon;
   public static Image driveIcon;
   public static Image fileIcon;
   public static Image folderIcon;
   public static Image imageIcon;
   public static Image javaIcon;
   public static Image movieIcon;
   public static Image musicIcon;
   public static Image netIcon;
   public static Image textIcon;
   public static Image thumbIcon;
   public static Image libIcon;

   static {
      // Registration comes first; the images are then loaded by the same initStatics that Static
      // calls.
      Static.regClass(1);
      initStatics();
   }

   public static void initStatics() {
      // All loads share one try, so a missing or unreadable resource silently stops the rest,
      // leaving later icons at their previous value, which is null on first load.
      try {
         archiveIcon = Image.createImage("/img/archive.png");
         driveIcon = Image.createImage("/img/drve.png");
         djIcon = Image.createImage("/img/dj.png");
         fileIcon = Image.createImage("/img/file.png");
         folderIcon = Image.createImage("/img/folder.png");
         imageIcon = Image.createImage("/img/image.png");
         javaIcon = Image.createImage("/img/java.png");
         movieIcon = Image.createImage("/img/movie.png");
         musicIcon = Image.createImage("/img/music.png");
         netIcon = Image.createImage("/img/net.png");
         textIcon = Image.createImage("/img/text.png");
         thumbIcon = Image.createImage("/img/thm.png");
         libIcon = Image.createImage("/img/lib.png");
      } catch (Exception e) {
      }

   }
}
