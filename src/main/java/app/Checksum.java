/*
 * Adler-32 (RFC 1950): two sums modulo 65521 over the bytes seen.
 */
package app;

public final class Checksum {
   private int a = 1;
   private int b = 0;

   public final void reset() {
      a = 1;
      b = 0;
   }

   public final void update(byte[] buf, int off, int len) {
      while (len > 0) {
         // 3800 bytes keep the sums below 2^31 before the modulo
         int n = Math.min(len, 3800);
         len -= n;
         while (n-- > 0) {
            a += buf[off++] & 0xff;
            b += a;
         }
         a %= 65521;
         b %= 65521;
      }
   }

   public final long getValue() {
      return ((long) b << 16) | a;
   }
}
