/*
 * Collects the deflater's literals and back-references and writes them as one DEFLATE block
 * (RFC 1951 3.2.3-3.2.7): stored, with the fixed codes, or with codes built for the block, which
 * ever is smallest. The static tables hold the fixed codes, bit-reversed for LSB-first output:
 * input and output are the 288 literal/length codes and their lengths (286 and 287 never occur but
 * take part in building the code), block and buffer the 30 distance codes and their lengths.
 */
package app;

/**
 * Buffers the symbols of one block: tallyLiteral and tallyDistance store each literal or
 * length/distance pair, count how often each symbol occurs, and return true once the buffer is
 * full so the caller flushes. flushBlock turns those counts into length-limited Huffman lengths
 * and prices a stored, fixed and dynamic block. It writes the cheapest into the StreamSource it
 * was given, handing stored output to flushStoredBlock. Both flush methods end in reset, so every
 * block counts from scratch. The static fixed tables are built once and shared by every writer.
 */
public final class BlockWriter {
   public static short[] input;
   public static byte[] output;
   public static short[] block;
   public static byte[] buffer;

   /** Base lengths and extra bits of the length codes 257..285. */
   static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67,
         83, 99, 115, 131, 163, 195, 227, 258 };
   static final int[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5,
         5, 5, 0 };
   /** Base distances and extra bits of the distance codes 0..29. */
   static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769,
         1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
   static final int[] DIST_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11,
         11, 12, 12, 13, 13 };
   /** The order in which the code length code lengths are sent. */
   static final int[] CL_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

   /**
    * Symbols per block; lits and dists hold one slot per literal or match, so tallying past this
    * count would run off the arrays.
    */
   private static final int SYMBOLS = 16384;

   static {
      Static.regClass(12);
      initStatics();
   }

   /**
    * Builds the fixed tables once: the 288 literal/length lengths from fixedLength turned into
    * codes, and 30 distance codes all of length 5.
    */
   public static void initStatics() {
      output = new byte[288];
      for (int i = 0; i < 288; i++) {
         output[i] = fixedLength(i);
      }
      input = codes(output);
      buffer = new byte[30];
      for (int i = 0; i < 30; i++) {
         buffer[i] = 5;
      }
      block = codes(buffer);
   }

   /** The length of the fixed code of a literal/length symbol (RFC 1951 3.2.6). */
   static byte fixedLength(int symbol) {
      // Symbols 0..143 take 8 bits, 144..255 take 9, 256..279 take 7 and 280..287 take 8.
      return (byte) (symbol < 144 ? 8 : symbol < 256 ? 9 : symbol < 280 ? 7 : 8);
   }

   private StreamSource out;
   /**
    * For a literal, lits holds the byte and dists 0; for a match, lits holds the length and dists
    * the distance, which is never 0, so dists tells the two apart.
    */
   private short[] lits = new short[SYMBOLS];
   private short[] dists = new short[SYMBOLS];
   private int count;
   private int[] litFreq = new int[286];
   private int[] distFreq = new int[30];

   BlockWriter(StreamSource out) {
      this.out = out;
   }

   final void reset() {
      count = 0;
      for (int i = 0; i < 286; i++) {
         litFreq[i] = 0;
      }
      for (int i = 0; i < 30; i++) {
         distFreq[i] = 0;
      }
   }

   final boolean isFull() {
      return count == SYMBOLS;
   }

   /**
    * Returns true when this symbol filled the buffer; the caller must flush before tallying again.
    */
   final boolean tallyLiteral(int lit) {
      lits[count] = (short) lit;
      dists[count++] = 0;
      litFreq[lit]++;
      return isFull();
   }

   final boolean tallyDistance(int dist, int len) {
      lits[count] = (short) len;
      dists[count++] = (short) dist;
      // A match is counted under its length code, shifted past the 256 literals and the
      // end-of-block slot.
      litFreq[257 + lengthCode(len)]++;
      distFreq[distCode(dist)]++;
      return isFull();
   }

   /**
    * Scans down from code 28 to the largest base not above len. A length of 20 stops at base 19,
    * code 12 (symbol 269), with 2 extra bits holding 1; len must lie in 3..258.
    */
   static int lengthCode(int len) {
      int c = 28;
      while (LENGTH_BASE[c] > len) {
         c--;
      }
      return c;
   }

   /**
    * Same scan for distances: 100 stops at base 97, code 13, with 5 extra bits holding 3.
    */
   static int distCode(int dist) {
      int c = 29;
      while (DIST_BASE[c] > dist) {
         c--;
      }
      return c;
   }

   final void flushStoredBlock(byte[] w, int off, int len, boolean last) {
      // BFINAL and BTYPE 00, padding to a byte, then LEN and its ones' complement NLEN,
      // little-endian, then the raw bytes.
      out.writeBits(last ? 1 : 0, 3);
      out.alignToByte();
      out.writeShort(len);
      out.writeShort(~len);
      out.writeBytes(w, off, len);
      reset();
   }

   final void flushBlock(byte[] w, int off, int len, boolean last) {
      // Counts the one end-of-block symbol that every block ends with, so it always gets a code.
      litFreq[256]++;
      byte[] litLen = lengths(litFreq, 15);
      byte[] distLen = lengths(distFreq, 15);
      int hlit = 286;
      // HLIT, HDIST and HCLEN can't go below 257, 1 and 4, so trimming of trailing unused codes
      // stops there.
      while (hlit > 257 && litLen[hlit - 1] == 0) {
         hlit--;
      }
      int hdist = 30;
      while (hdist > 1 && distLen[hdist - 1] == 0) {
         hdist--;
      }

      // the code length sequence, run-length coded with 16, 17 and 18
      byte[] all = new byte[hlit + hdist];
      // Literal/length and distance lengths form one sequence, so a run may cross from one table
      // into the other.
      System.arraycopy(litLen, 0, all, 0, hlit);
      System.arraycopy(distLen, 0, all, hlit, hdist);
      int[] clSym = new int[all.length];
      int[] clExtra = new int[all.length];
      int[] clFreq = new int[19];
      int n = 0;
      for (int i = 0; i < all.length;) {
         int l = all[i];
         int run = 1;
         while (i + run < all.length && all[i + run] == l) {
            run++;
         }
         i += run;
         if (l == 0) {
            // Zero runs of 11..138 become symbol 18 with 7 extra bits (run-11), runs of 3..10
            // become 17 with 3 extra bits (run-3); a zero run of 140 gives 18 with 127, then two
            // plain zeros.
            while (run >= 11) {
               int r = Math.min(run, 138);
               clSym[n] = 18;
               clExtra[n++] = r - 11;
               run -= r;
            }
            if (run >= 3) {
               clSym[n] = 17;
               clExtra[n++] = run - 3;
               run = 0;
            }
         } else {
            // A nonzero length is sent once, then repeated with 16 for 3..6 copies (2 extra bits):
            // eight 8s give 8, 16 with extra 3, then one plain 8.
            clSym[n++] = l;
            run--;
            while (run >= 3) {
               int r = Math.min(run, 6);
               clSym[n] = 16;
               clExtra[n++] = r - 3;
               run -= r;
            }
         }
         // Leftovers too short for a repeat code are sent as plain lengths.
         while (run-- > 0) {
            clSym[n++] = l;
         }
      }
      for (int i = 0; i < n; i++) {
         clFreq[clSym[i]]++;
      }
      // Code length code lengths are sent in 3-bit fields, hence the limit of 7.
      byte[] clLen = lengths(clFreq, 7);
      int hclen = 19;
      // Trailing zero lengths are trimmed in the sending order of CL_ORDER, not by symbol.
      while (hclen > 4 && clLen[CL_ORDER[hclen - 1]] == 0) {
         hclen--;
      }

      // sizes in bits of the three choices
      long extra = 0;
      // Extra bits of lengths and distances cost the same under fixed and dynamic codes, so they
      // are counted once for both.
      for (int c = 0; c < 29; c++) {
         extra += (long) litFreq[257 + c] * LENGTH_EXTRA[c];
      }
      for (int c = 0; c < 30; c++) {
         extra += (long) distFreq[c] * DIST_EXTRA[c];
      }
      long fixedBits = 3 + extra;
      // 3 header bits, 14 for HLIT, HDIST and HCLEN, and 3 per code length code sent.
      long dynamicBits = 3 + 14 + 3 * hclen + extra;
      for (int i = 0; i < 286; i++) {
         fixedBits += (long) litFreq[i] * output[i];
         dynamicBits += (long) litFreq[i] * litLen[i];
      }
      for (int i = 0; i < 30; i++) {
         fixedBits += (long) distFreq[i] * buffer[i];
         dynamicBits += (long) distFreq[i] * distLen[i];
      }
      for (int i = 0; i < n; i++) {
         // Each code length symbol costs its code plus 2, 3 or 7 extra bits for 16, 17 or 18.
         dynamicBits += clLen[clSym[i]] + (clSym[i] == 16 ? 2 : clSym[i] == 17 ? 3 : clSym[i] == 18 ? 7 : 0);
      }
      // 3 header bits, up to 7 padding bits and 32 for LEN and NLEN; a negative off, or more than
      // 65535 bytes, rules stored out.
      long storedBits = off >= 0 && len <= 65535 ? 3 + 7 + 32 + 8L * len : Long.MAX_VALUE;

      // Ties go to stored, then to fixed.
      if (storedBits <= fixedBits && storedBits <= dynamicBits) {
         flushStoredBlock(w, off, len, last);
         return;
      }
      if (fixedBits <= dynamicBits) {
         // BFINAL in bit 0 and BTYPE 01 (fixed) in bits 1-2.
         out.writeBits((last ? 1 : 0) | 1 << 1, 3);
         writeSymbols(input, output, block, buffer);
      } else {
         // BTYPE 10, a dynamic block, followed by its header and the run-length coded lengths.
         out.writeBits((last ? 1 : 0) | 2 << 1, 3);
         out.writeBits(hlit - 257, 5);
         out.writeBits(hdist - 1, 5);
         out.writeBits(hclen - 4, 4);
         for (int i = 0; i < hclen; i++) {
            out.writeBits(clLen[CL_ORDER[i]], 3);
         }
         short[] clCodes = codes(clLen);
         for (int i = 0; i < n; i++) {
            int s = clSym[i];
            out.writeBits(clCodes[s], clLen[s]);
            if (s == 16) {
               out.writeBits(clExtra[i], 2);
            } else if (s == 17) {
               out.writeBits(clExtra[i], 3);
            } else if (s == 18) {
               out.writeBits(clExtra[i], 7);
            }
         }
         writeSymbols(codes(litLen), litLen, codes(distLen), distLen);
      }
      reset();
   }

   /**
    * Replays the buffered symbols in order. Each match goes out as length code, length extra bits,
    * distance code, distance extra bits, and the block ends with symbol 256.
    */
   private void writeSymbols(short[] litCodes, byte[] litLen, short[] distCodes, byte[] distLen) {
      for (int i = 0; i < count; i++) {
         int dist = dists[i] & 0xffff;
         if (dist == 0) {
            int lit = lits[i];
            out.writeBits(litCodes[lit], litLen[lit]);
         } else {
            int len = lits[i];
            int lc = lengthCode(len);
            out.writeBits(litCodes[257 + lc], litLen[257 + lc]);
            out.writeBits(len - LENGTH_BASE[lc], LENGTH_EXTRA[lc]);
            int dc = distCode(dist);
            out.writeBits(distCodes[dc], distLen[dc]);
            out.writeBits(dist - DIST_BASE[dc], DIST_EXTRA[dc]);
         }
      }
      out.writeBits(litCodes[256], litLen[256]);
   }

   /**
    * Huffman code lengths for the frequencies, no longer than limit: while the tree is too deep,
    * the frequencies are halved (a used symbol keeps at least 1). At least two symbols get a code.
    */
   static byte[] lengths(int[] freq, int limit) {
      int n = freq.length;
      int[] f = new int[n];
      int used = 0;
      for (int i = 0; i < n; i++) {
         f[i] = freq[i];
         if (f[i] > 0) {
            used++;
         }
      }
      // Gives a count of 1 to the lowest unused symbols until two are used, so huffman has a pair
      // to merge and every used symbol gets a length of at least 1.
      for (int i = 0; used < 2; i++) {
         if (f[i] == 0) {
            f[i] = 1;
            used++;
         }
      }
      while (true) {
         byte[] len = huffman(f);
         int max = 0;
         for (int i = 0; i < n; i++) {
            max = Math.max(max, len[i]);
         }
         if (max <= limit) {
            return len;
         }
         // Halving flattens the counts so the next tree is shallower; a used count never drops
         // below 1, so no used symbol loses its code.
         for (int i = 0; i < n; i++) {
            if (f[i] > 0) {
               f[i] = Math.max(1, f[i] >> 1);
            }
         }
      }
   }

   /**
    * Repeatedly merges the two lightest active nodes, ties going to the lower index, into a new
    * node numbered from n upward. n leaves need at most n-1 merges, so 2n slots suffice. A leaf's
    * length is its number of parent steps up to the last node made, the root.
    */
   private static byte[] huffman(int[] f) {
      int n = f.length;
      int[] weight = new int[2 * n];
      int[] parent = new int[2 * n];
      boolean[] active = new boolean[2 * n];
      int live = 0;
      for (int i = 0; i < n; i++) {
         if (f[i] > 0) {
            weight[i] = f[i];
            active[i] = true;
            live++;
         }
      }
      int next = n;
      while (live > 1) {
         int a = -1;
         int b = -1;
         for (int i = 0; i < next; i++) {
            if (active[i]) {
               if (a == -1 || weight[i] < weight[a]) {
                  b = a;
                  a = i;
               } else if (b == -1 || weight[i] < weight[b]) {
                  b = i;
               }
            }
         }
         weight[next] = weight[a] + weight[b];
         parent[a] = next;
         parent[b] = next;
         active[a] = false;
         active[b] = false;
         active[next] = true;
         next++;
         live--;
      }
      byte[] len = new byte[n];
      int root = next - 1;
      for (int i = 0; i < n; i++) {
         if (f[i] > 0) {
            int d = 0;
            for (int p = i; p != root; p = parent[p]) {
               d++;
            }
            // Capped at 127 to fit a byte; lengths checks the real limit afterwards.
            len[i] = (byte) Math.min(d, 127);
         }
      }
      return len;
   }

   /**
    * The canonical codes (RFC 1951 3.2.2) of the lengths, bit-reversed.
    */
   static short[] codes(byte[] len) {
      int[] blCount = new int[16];
      for (int i = 0; i < len.length; i++) {
         blCount[len[i]]++;
      }
      // Unused symbols (length 0) must not shift the first codes of the other lengths.
      blCount[0] = 0;
      int[] nextCode = new int[16];
      int code = 0;
      for (int bits = 1; bits < 16; bits++) {
         // First code of each length: lengths 2, 1, 3, 3 give the codes 10, 0, 110, 111.
         code = (code + blCount[bits - 1]) << 1;
         nextCode[bits] = code;
      }
      short[] codes = new short[len.length];
      for (int i = 0; i < len.length; i++) {
         int l = len[i];
         if (l != 0) {
            int c = nextCode[l]++;
            int r = 0;
            for (int k = 0; k < l; k++) {
               // Reverses the l bits because writeBits sends the lowest bit first while Huffman
               // codes go out most significant bit first: 110 becomes 011.
               r = r << 1 | (c & 1);
               c >>= 1;
            }
            codes[i] = (short) r;
         }
      }
      return codes;
   }
}
