/*
 * The deflater's pending output: a bit writer (least significant bit first, RFC 1951 3.1.1) that
 * moves each completed byte into a buffer, drained to the archive stream.
 */
package app;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamSource {
   private byte[] buf = new byte[1 << 17];
   private int end;
   private int bits;
   private int bitCount;

   /**
    * True when no compressed bytes wait to be drained.
    */
   public final boolean isFlushed() {
      return end == 0;
   }

   final void writeBits(int value, int count) {
      bits |= (value & ((1 << count) - 1)) << bitCount;
      bitCount += count;
      while (bitCount >= 8) {
         buf[end++] = (byte) bits;
         bits >>>= 8;
         bitCount -= 8;
      }
   }

   final void alignToByte() {
      if (bitCount > 0) {
         buf[end++] = (byte) bits;
      }
      bits = 0;
      bitCount = 0;
   }

   final void writeShort(int value) {
      buf[end++] = (byte) value;
      buf[end++] = (byte) (value >> 8);
   }

   final void writeBytes(byte[] b, int off, int len) {
      System.arraycopy(b, off, buf, end, len);
      end += len;
   }

   final int drainTo(OutputStream out) throws IOException {
      int n = end;
      out.write(buf, 0, n);
      end = 0;
      return n;
   }

   final void reset() {
      end = 0;
      bits = 0;
      bitCount = 0;
   }
}
