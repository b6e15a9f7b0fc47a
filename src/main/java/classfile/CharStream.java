/*
 * Decodes characters at the shared FileBuffer position, forward and backward: UTF-8, or one byte
 * per character through a table for any other encoding. 0xFFFF marks either end.
 */
package classfile;

import java.io.UnsupportedEncodingException;

/**
 * Keeps only the decoding mode; the read position is FileBuffer.pos, so every instance moves the
 * same cursor.
 */
public final class CharStream {

    private static final char END = (char) 0xFFFF;

    private boolean utf8;
    private char[] table;

    public CharStream(FileBuffer reader, String encoding) throws UnsupportedEncodingException {
        // The match is exact and case-sensitive, so "utf-8" in lower case takes the table path.
        utf8 = encoding.compareTo("UTF-8") == 0;
        if (!utf8) {
            // Decoding all 256 byte values at once gives one char per byte for a single-byte
            // encoding; an unknown encoding throws UnsupportedEncodingException here.
            byte[] all = new byte[256];
            for (int i = 0; i < 256; i++) {
                all[i] = (byte) i;
            }
            table = new String(all, 0, 256, encoding).toCharArray();
        }
    }

    public char next() {
        byte[] d = FileBuffer.data;
        if (FileBuffer.pos >= FileBuffer.limit) {
            return END;
        }
        int b = d[FileBuffer.pos++] & 0xff;
        if (!utf8) {
            return table[b];
        }
        int more;
        int c;
        // Leads C0–DF start two-byte sequences and E0–EF start three-byte ones; a four-byte lead
        // or a stray continuation byte gives U+FFFD after one byte. For E2 82 AC, c goes 0x02 →
        // 0x82 → 0x20AC.
        if (b < 0x80) {
            return (char) b;
        } else if (b >= 0xC0 && b < 0xE0) {
            more = 1;
            c = b & 0x1F;
        } else if (b >= 0xE0 && b < 0xF0) {
            more = 2;
            c = b & 0x0F;
        } else {
            return (char) 0xFFFD;
        }
        int start = FileBuffer.pos;
        for (int i = 0; i < more; i++) {
            if (FileBuffer.pos >= FileBuffer.limit || (d[FileBuffer.pos] & 0xC0) != 0x80) {
                // pos returns to just after the lead byte, so the byte that broke the sequence is
                // decoded on its own next time.
                FileBuffer.pos = start;
                return (char) 0xFFFD;
            }
            c = c << 6 | (d[FileBuffer.pos++] & 0x3F);
        }
        return (char) c;
    }

    public char previous() {
        if (FileBuffer.pos <= 0) {
            return END;
        }
        if (!utf8) {
            return table[FileBuffer.data[--FileBuffer.pos] & 0xff];
        }
        int end = FileBuffer.pos;
        int start = end - 1;
        // Moves back over at most two continuation bytes to reach a possible lead byte; for E2 82
        // AC, start stops at E2 and next() then ends exactly at end.
        while (start > 0 && end - start < 3 && (FileBuffer.data[start] & 0xC0) == 0x80) {
            start--;
        }
        FileBuffer.pos = start;
        char c = next();
        if (FileBuffer.pos != end) {
            // not one whole sequence: step back over the last byte alone
            FileBuffer.pos = end - 1;
            return (char) 0xFFFD;
        }
        // pos is left at the start of the character, so the next previous() moves further back and
        // next() reads this same character again.
        FileBuffer.pos = start;
        return c;
    }
}
