/*
 * Circular 32K byte buffer: bytes are written at writePos, wrapping with & 0x7fff, and filled
 * counts bytes written but not yet read out. writeByte and copyFromWindow add output, fillFrom
 * copies straight from a DataSource, and readInto drains the oldest unread bytes in order. Writing
 * fails once 32768 unread bytes are held, so callers drain with readInto first.
 */
package app;

public final class SlidingWindow {
    private byte[] window = new byte[32768];
    private int writePos = 0;
    private int filled = 0;

    SlidingWindow() { }

    public final void writeByte(int b) {
        if (filled++ == 32768) throw new IllegalStateException("Window full");
        window[writePos++] = (byte)b;
        writePos &= 0x7fff;
    }

    private void copyBytes(int rep, int length) {
        while (length-- > 0) {
            window[writePos++] = window[rep++];
            writePos &= 0x7fff;
            rep &= 0x7fff;
        }
    }

    public final void copyFromWindow(int distance, int length) {
        if ((filled += distance) > 32768) throw new IllegalStateException("Window full");
        int rep = writePos - length & 0x7fff;
        // wrapping copies go byte by byte with masking
        if (rep > (32768 - distance) || writePos >= (32768 - distance)) {
            copyBytes(rep, distance);
            return;
        }
        if (distance <= length) {
            System.arraycopy(window, rep, window, writePos, distance);
            writePos += distance;
            return;
        } else {
            while (distance-- > 0) window[writePos++] = window[rep++];
            return;
        }
    }

    public final int fillFrom(DataSource input, int bytes) {
        // Reads no more than asked, than the free space, or than the source has; a wrap splits the
        // read in two, and the second part runs only if the first was read in full.
        int canRead = Math.min(Math.min(bytes, 32768 - filled), input.available());
        int firstPart = 32768 - writePos;
        int read;
        if (canRead > firstPart) {
            if ((read = input.copyBytes(window, writePos, firstPart)) == firstPart) read += input.copyBytes(window, 0, canRead - firstPart);
        } else read = input.copyBytes(window, writePos, canRead);
        writePos = writePos + read & 0x7fff;
        filled += read;
        return read;
    }

    public final int free() { return 32768 - filled; }

    public final int size() { return filled; }

    public final int readInto(byte[] rawBuf, int offset, int length) {
        int off = writePos;
        // off becomes the index just past the last byte handed out. Example: writePos 100, filled
        // 300, length 200 gives off 0, so all 200 bytes come from window[32568..32767] and filled
        // drops to 100.
        if (length > filled) length = filled; else off = writePos - filled + length & 0x7fff;
        int outLen = length;
        if (length - off > 0) {
            System.arraycopy(window, 32768 - (length - off), rawBuf, offset, length - off);
            offset += length - off;
            length = off;
        }
        System.arraycopy(window, off - length, rawBuf, offset, length);
        filled -= outLen;
        if (filled < 0) throw new IllegalStateException();
        return outLen;
    }

    public final void clear() { writePos = 0; filled = 0; }
}
