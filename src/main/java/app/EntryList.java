/*
 * A canonical Huffman code (RFC 1951 3.2.2) read from code lengths, decoding one symbol at a time
 * from a DataSource. primary and secondary are the fixed literal/length and distance codes.
 */
package app;

import java.io.IOException;

public final class EntryList {
   public static EntryList primary;
   public static EntryList secondary;

   static {
      Static.regClass(0);
      initStatics();
   }

   public static void initStatics() {
      byte[] lengths = new byte[288];
      for (int i = 0; i < 288; i++) {
         lengths[i] = BlockWriter.fixedLength(i);
      }
      primary = new EntryList(lengths, 0, 288);
      byte[] dist = new byte[30];
      for (int i = 0; i < 30; i++) {
         dist[i] = 5;
      }
      secondary = new EntryList(dist, 0, 30);
   }

   /** How many codes have each length. */
   private int[] counts = new int[16];
   /** The symbols in code order: by length, then by symbol. */
   private int[] symbols;

   EntryList(byte[] lengths, int off, int count) {
      symbols = new int[count];
      for (int i = 0; i < count; i++) {
         counts[lengths[off + i]]++;
      }
      counts[0] = 0;
      int[] start = new int[16];
      for (int l = 1; l < 16; l++) {
         start[l] = start[l - 1] + counts[l - 1];
      }
      for (int i = 0; i < count; i++) {
         int l = lengths[off + i];
         if (l != 0) {
            symbols[start[l]++] = i;
         }
      }
   }

   /**
    * Reads a code bit by bit: the codes of one length are consecutive numbers, so a code of that
    * length is known once its value falls below the first code of that length plus their count.
    */
   final int decode(DataSource in) throws IOException {
      int code = 0;
      int first = 0;
      int index = 0;
      for (int l = 1; l < 16; l++) {
         code |= in.getBits(1);
         int n = counts[l];
         if (code - first < n) {
            return symbols[index + code - first];
         }
         index += n;
         first = (first + n) << 1;
         code <<= 1;
      }
      throw new IOException("Bad Huffman code");
   }
}
