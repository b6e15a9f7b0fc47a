/*
 * Reads an InputStream through its own buffer, as bits (least significant first, RFC 1951 3.1.1)
 * or as whole bytes once aligned. The ZIP header parser and the inflater share it.
 */
package app;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class DataSource {
   private InputStream in;
   private byte[] buf = new byte[8192];
   private int pos;
   private int end;
   private int bits;
   private int bitCount;

   DataSource(InputStream in) {
      this.in = in;
   }

   /**
    * Bytes that copyBytes can give now without reading the stream.
    */
   final int available() {
      return end - pos;
   }

   final int copyBytes(byte[] d, int off, int len) {
      int n = Math.min(len, end - pos);
      System.arraycopy(buf, pos, d, off, n);
      pos += n;
      return n;
   }

   /**
    * Refills the buffer when it is empty; false at the end of the stream.
    */
   final boolean fill() throws IOException {
      if (pos < end) {
         return true;
      }
      int n = in.read(buf, 0, buf.length);
      pos = 0;
      end = Math.max(n, 0);
      return n > 0;
   }

   final int getBits(int n) throws IOException {
      while (bitCount < n) {
         if (pos == end && !fill()) {
            throw new EOFException();
         }
         bits |= (buf[pos++] & 0xff) << bitCount;
         bitCount += 8;
      }
      int v = bits & ((1 << n) - 1);
      bits >>>= n;
      bitCount -= n;
      return v;
   }

   final void alignToByte() {
      bits = 0;
      bitCount = 0;
   }
}
