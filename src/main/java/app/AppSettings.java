/*
 * The ZIP CRC-32 (reflected polynomial 0xEDB88320, pre- and post-inverted) with its 256-entry
 * table.
 */
package app;

public final class AppSettings {
   public static int[] values;

   static {
      Static.regClass(5);
      initStatics();
   }

   public static void initStatics() {
      values = new int[256];
      for (int n = 0; n < 256; n++) {
         int c = n;
         for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
         }
         values[n] = c;
      }
   }

   /**
    * Continues a finished CRC (0 to start) over len bytes of b from off.
    */
   static int crc32(int crc, byte[] b, int off, int len) {
      int c = ~crc;
      int[] table = values;
      for (int i = off; i < off + len; i++) {
         c = table[(c ^ b[i]) & 0xff] ^ (c >>> 8);
      }
      return ~c;
   }
}
