/*
 * Writes a ZIP archive (the ZIP application note: local headers, data descriptors, central
 * directory, end record; little-endian) whose entries are deflated by a DeflateEncoder. Each
 * entry's CRC-32 and sizes follow its data in a data descriptor.
 */
package app;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Call order: putNextEntry, any number of writes, then the next putNextEntry or finish. Each
 * putNextEntry, and finish, first closes the open entry, which appends its data descriptor and
 * records it for the central directory.
 */
public final class ZipOutput {
   public static char[] buffer;

   static {
      Static.regClass(4);
      initStatics();
   }

   public static void initStatics() {
      buffer = null;
   }

   private OutputStream out;
   private StreamSource pending = new StreamSource();
   private DeflateEncoder encoder = new DeflateEncoder(pending);
   /**
    * Closed entries in write order, later written out as the central directory.
    */
   private Vector entries = new Vector();
   private ArchiveEntry entry;
   /**
    * Bytes written so far; gives each local header's offset and the directory's start and size.
    */
   private long written;
   /**
    * Read only in putNextEntry, so a changed level applies from the next entry on.
    */
   private int level = 6;
   private boolean finished;
   /**
    * One buffer serves every record; 46 bytes is the central directory record, the largest.
    */
   private byte[] header = new byte[46];

   ZipOutput(OutputStream out) {
      this.out = out;
   }

   final void setLevel(int level) {
      this.level = level;
   }

   final void putNextEntry(ArchiveEntry e) throws IOException {
      closeEntry();
      encoder.reset();
      pending.reset();
      encoder.setLevel(level);
      byte[] name = utf8(e.name);
      // Bit 3 is always set because CRC and sizes are known only after the data, so the header
      // carries zeros for them. Bit 11 is added if any name byte is 0x80 or above, meaning the
      // name is not plain ASCII.
      e.flags = 0x0008;
      for (int i = 0; i < name.length; i++) {
         if (name[i] < 0) {
            e.flags |= 0x0800;
            break;
         }
      }
      e.method = 8;
      e.offset = written;
      putInt(0, 0x04034b50);
      putShort(4, 20);
      putShort(6, e.flags);
      putShort(8, e.method);
      putShort(10, e.time);
      putShort(12, e.date);
      putInt(14, 0);
      putInt(18, 0);
      putInt(22, 0);
      putShort(26, name.length);
      putShort(28, 0);
      emit(header, 30);
      emit(name, name.length);
      entry = e;
   }

   final void write(byte[] b, int off, int len) throws IOException {
      // CRC and uncompressed size are taken before compressing. The loop deflates until the
      // encoder has used all of b, draining output each time; an open entry is needed.
      entry.crc = AppSettings.crc32(entry.crc, b, off, len);
      entry.size += len;
      encoder.setInput(b, off, len);
      do {
         encoder.deflate(false, false);
         drain();
      } while (!encoder.needsInput());
   }

   private void drain() throws IOException {
      int n = pending.drainTo(out);
      written += n;
      // Every drained byte is compressed data of the open entry.
      entry.csize += n;
   }

   private void closeEntry() throws IOException {
      if (entry == null) {
         return;
      }
      boolean more;
      do {
         // Finishes the encoder until it reports no more output, then pads the last partial byte
         // so the descriptor starts on a byte boundary.
         more = encoder.deflate(true, true);
         drain();
      } while (more);
      pending.alignToByte();
      drain();
      putInt(0, 0x08074b50);
      putInt(4, entry.crc);
      // Sizes and offsets are written as 32-bit fields.
      putInt(8, (int) entry.csize);
      putInt(12, (int) entry.size);
      emit(header, 16);
      entries.addElement(entry);
      entry = null;
   }

   final void finish() throws IOException {
      // Repeat calls, including through close, write nothing more.
      if (finished) {
         return;
      }
      closeEntry();
      long start = written;
      for (int i = 0; i < entries.size(); i++) {
         ArchiveEntry e = (ArchiveEntry) entries.elementAt(i);
         byte[] name = utf8(e.name);
         putInt(0, 0x02014b50);
         putShort(4, 20);
         putShort(6, 20);
         putShort(8, e.flags);
         putShort(10, e.method);
         putShort(12, e.time);
         putShort(14, e.date);
         putInt(16, e.crc);
         putInt(20, (int) e.csize);
         putInt(24, (int) e.size);
         putShort(28, name.length);
         // Zeros the extra length, comment length, disk number and the internal and external
         // attributes.
         for (int k = 30; k < 42; k++) {
            header[k] = 0;
         }
         putInt(42, (int) e.offset);
         emit(header, 46);
         emit(name, name.length);
      }
      putInt(0, 0x06054b50);
      putShort(4, 0);
      putShort(6, 0);
      // The entry count appears twice, for this disk and in total.
      putShort(8, entries.size());
      putShort(10, entries.size());
      // Directory size is the number of bytes written since it began.
      putInt(12, (int) (written - start));
      putInt(16, (int) start);
      putShort(20, 0);
      emit(header, 22);
      out.flush();
      finished = true;
   }

   final void close() throws IOException {
      finish();
      out.close();
   }

   private void emit(byte[] b, int len) throws IOException {
      out.write(b, 0, len);
      written += len;
   }

   /**
    * Little-endian: putShort(at, 0x0304) stores 04 03, and putInt stores the low half first, so
    * 0x04034b50 becomes 50 4B 03 04.
    */
   private void putShort(int at, int v) {
      header[at] = (byte) v;
      header[at + 1] = (byte) (v >> 8);
   }

   private void putInt(int at, int v) {
      putShort(at, v);
      putShort(at + 2, v >> 16);
   }

   private static byte[] utf8(String s) throws IOException {
      return s.getBytes("UTF-8");
   }
}
