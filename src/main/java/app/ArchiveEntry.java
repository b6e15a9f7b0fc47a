/*
 * One ZIP entry: its name, flags, method, CRC-32, sizes, local header offset and DOS time and
 * date, which are taken from the clock when the entry is made.
 */
package app;

import java.util.Calendar;
import java.util.Date;

public final class ArchiveEntry {
   public static Calendar table;

   String name;
   int flags;
   int method = 8;
   int crc;
   long csize;
   long size;
   long offset;
   int time;
   int date;

   static {
      Static.regClass(17);
      initStatics();
   }

   public static void initStatics() {
      table = Calendar.getInstance();
   }

   ArchiveEntry(String name) {
      this.name = name;
      Calendar c = table;
      synchronized (c) {
         c.setTime(new Date(System.currentTimeMillis()));
         int year = c.get(Calendar.YEAR);
         if (year < 1980) {
            year = 1980;
         }
         date = (year - 1980) << 9 | (c.get(Calendar.MONTH) + 1) << 5 | c.get(Calendar.DAY_OF_MONTH);
         time = c.get(Calendar.HOUR_OF_DAY) << 11 | c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) / 2;
      }
   }
}
