/*
 * Reads a ZIP archive front to back through its local headers (the ZIP application note),
 * stored or deflated entries, with or without data descriptors. Deflated data is inflated here
 * (RFC 1951) through a SlidingWindow.
 */
package app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps one current entry at a time. getNextEntry parses a local header and leaves the source at
 * the entry's data. copyEntryTo must consume that data before the next header can be read; if the
 * caller skips it, getNextEntry discards it itself.
 */
public final class ZipInput {
   private DataSource source;
   /**
    * Holds inflated output until drain hands it on; it is cleared at the start of each deflated
    * entry.
    */
   private SlidingWindow window = new SlidingWindow();
   /**
    * Scratch space for stored data being copied or discarded, and for emptying the window.
    */
   private byte[] chunk = new byte[32768];
   private ArchiveEntry entry;
   /**
    * True between getNextEntry and copyEntryTo, that is, while the current entry's data still lies
    * ahead in the source.
    */
   private boolean unread;

   ZipInput(InputStream in) {
      source = new DataSource(in);
   }

   final ArchiveEntry getNextEntry() throws IOException {
      // Reading it with a null stream discards it, so the next header can be found.
      if (unread) {
         copyEntryTo(null);
      }
      source.alignToByte();
      // A failed fill is taken as the end of input, as in readFully; here it simply ends the walk.
      if (!source.fill()) {
         return null;
      }
      int signature = readInt();
      // A central directory record or end record after the last entry ends the walk; the directory
      // itself is never read.
      if (signature == 0x02014b50 || signature == 0x06054b50) {
         return null;
      }
      if (signature != 0x04034b50) {
         throw new IOException("Not a ZIP entry header: " + Integer.toHexString(signature));
      }
      // Each 16-bit read takes two bytes, low byte first, matching the little-endian ZIP fields.
      source.getBits(16); // version needed
      int flags = source.getBits(16);
      int method = source.getBits(16);
      source.getBits(16); // time
      source.getBits(16); // date
      readInt(); // crc
      // Masked so sizes of 2 GiB and up stay positive, e.g. 0xFFFFFFFF becomes 4294967295 instead
      // of -1.
      long csize = readInt() & 0xffffffffL;
      readInt(); // size
      int nameLength = source.getBits(16);
      int extraLength = source.getBits(16);
      byte[] name = new byte[nameLength];
      readFully(name, nameLength, null);
      // The extra field is skipped by reading it into the scratch buffer with no output.
      readFully(null, extraLength, null);
      // Bit 11 marks a UTF-8 name; otherwise each byte becomes the char with the same value,
      // 0-255.
      entry = new ArchiveEntry((flags & 0x0800) != 0 ? new String(name, "UTF-8") : latin(name));
      entry.flags = flags;
      entry.method = method;
      entry.csize = csize;
      unread = true;
      return entry;
   }

   /**
    * Writes the current entry's data to out, or discards it when out is null.
    */
   final void copyEntryTo(OutputStream out) throws IOException {
      // Cleared first so that, even if this throws, getNextEntry does not try to skip the same
      // data again.
      unread = false;
      if ((entry.flags & 1) != 0) {
         throw new IOException("Encrypted entry: " + entry.name);
      }
      if (entry.method == 0) {
         readFully(null, entry.csize, out);
      } else if (entry.method == 8) {
         inflate(out);
      } else {
         throw new IOException("Unsupported method " + entry.method + ": " + entry.name);
      }
      // With bit 3 the CRC and sizes follow the data. The descriptor's signature is optional: if
      // the first int is 0x08074b50 the CRC is the next one, otherwise the first int was the CRC.
      // Either way two size ints follow, so 12 or 16 bytes are consumed.
      if ((entry.flags & 0x0008) != 0) {
         if (readInt() == 0x08074b50) {
            readInt();
         }
         readInt();
         readInt();
      }
   }

   private int readInt() throws IOException {
      // Low half first, so the bytes 50 4B 03 04 give 0x04034b50.
      return source.getBits(16) | source.getBits(16) << 16;
   }

   private static String latin(byte[] b) {
      char[] c = new char[b.length];
      for (int i = 0; i < b.length; i++) {
         c[i] = (char) (b[i] & 0xff);
      }
      return new String(c);
   }

   /**
    * Moves n bytes from the source into dest (when not null) and out (when not null).
    */
   private void readFully(byte[] dest, long n, OutputStream out) throws IOException {
      // Without dest, chunk is refilled from index 0 on each pass; with dest, at moves forward so
      // successive copies land end to end.
      byte[] to = dest != null ? dest : chunk;
      int at = 0;
      while (n > 0) {
         if (source.available() == 0 && !source.fill()) {
            throw new IOException("Unexpected end of archive");
         }
         int k = source.copyBytes(to, at, (int) Math.min(n, to.length - at));
         if (out != null) {
            out.write(to, at, k);
         }
         if (dest != null) {
            at += k;
         }
         n -= k;
      }
   }

   private void drain(OutputStream out) throws IOException {
      while (window.size() > 0) {
         int n = window.readInto(chunk, 0, chunk.length);
         if (out != null) {
            out.write(chunk, 0, n);
         }
      }
   }

   private void inflate(OutputStream out) throws IOException {
      window.clear();
      boolean last;
      do {
         last = source.getBits(1) == 1;
         int type = source.getBits(2);
         if (type == 0) {
            source.alignToByte();
            int len = source.getBits(16);
            int nlen = source.getBits(16);
            // NLEN must be the ones' complement of LEN, e.g. LEN 0x0005 needs NLEN 0xFFFA.
            if (nlen != (~len & 0xffff)) {
               throw new IOException("Stored block length check failed");
            }
            while (len > 0) {
               if (source.available() == 0 && !source.fill()) {
                  throw new IOException("Unexpected end of archive");
               }
               // A full window is emptied to out before more stored bytes are taken; fillFrom
               // returns how many it took, which shrinks len.
               if (window.free() == 0) {
                  drain(out);
               }
               len -= window.fillFrom(source, len);
            }
         } else if (type == 1) {
            inflateCodes(out, EntryList.primary, EntryList.secondary);
         } else if (type == 2) {
            // HLIT gives 257-288 literal/length code lengths, HDIST 1-32 distance lengths and
            // HCLEN 4-19 code-length code lengths.
            int hlit = source.getBits(5) + 257;
            int hdist = source.getBits(5) + 1;
            int hclen = source.getBits(4) + 4;
            byte[] cl = new byte[19];
            for (int i = 0; i < hclen; i++) {
               // Code-length code lengths arrive in the permuted CL_ORDER; those not sent stay 0.
               cl[BlockWriter.CL_ORDER[i]] = (byte) source.getBits(3);
            }
            EntryList clCode = new EntryList(cl, 0, 19);
            byte[] lengths = new byte[hlit + hdist];
            for (int i = 0; i < lengths.length;) {
               int sym = clCode.decode(source);
               // Symbols 0-15 are lengths; 16 repeats the previous length 3-6 times, 17 writes
               // 3-10 zeros and 18 writes 11-138 zeros, e.g. 18 with extra bits 5 gives 16 zeros.
               if (sym < 16) {
                  lengths[i++] = (byte) sym;
                  continue;
               }
               int value = 0;
               int repeat;
               if (sym == 16) {
                  if (i == 0) {
                     throw new IOException("Repeat with no previous length");
                  }
                  value = lengths[i - 1];
                  repeat = 3 + source.getBits(2);
               } else if (sym == 17) {
                  repeat = 3 + source.getBits(3);
               } else {
                  repeat = 11 + source.getBits(7);
               }
               if (i + repeat > lengths.length) {
                  throw new IOException("Too many code lengths");
               }
               while (repeat-- > 0) {
                  lengths[i++] = (byte) value;
               }
            }
            // Both tables come from one array: the first hlit lengths for literals and lengths,
            // the rest for distances.
            inflateCodes(out, new EntryList(lengths, 0, hlit), new EntryList(lengths, hlit, hdist));
         } else {
            throw new IOException("Bad block type");
         }
      } while (!last);
      // The last block can end mid-byte; aligning puts the source on the next header or data
      // descriptor.
      source.alignToByte();
      drain(out);
   }

   private void inflateCodes(OutputStream out, EntryList lit, EntryList dist) throws IOException {
      while (true) {
         // A single symbol produces at most 258 bytes, so draining below that leaves room for any
         // one literal or copy.
         if (window.free() < 258) {
            drain(out);
         }
         int sym = lit.decode(source);
         if (sym < 256) {
            window.writeByte(sym);
         } else if (sym == 256) {
            return;
         } else {
            // Length symbols 257-285 become table indexes 0-28; the base plus extra bits gives the
            // match length, and distance code 0-29 gives the distance the same way.
            sym -= 257;
            if (sym >= 29) {
               throw new IOException("Bad length code");
            }
            int len = BlockWriter.LENGTH_BASE[sym] + source.getBits(BlockWriter.LENGTH_EXTRA[sym]);
            int d = dist.decode(source);
            if (d >= 30) {
               throw new IOException("Bad distance code");
            }
            window.copyFromWindow(len, BlockWriter.DIST_BASE[d] + source.getBits(BlockWriter.DIST_EXTRA[d]));
         }
      }
   }
}
