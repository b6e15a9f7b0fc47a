/*
 * The viewer's file contents in one shared buffer with a read position: data, pos and limit are
 * static, so the decoder and the viewer share them.
 */
package classfile;

import java.io.IOException;
import java.io.InputStream;

public final class FileBuffer {

    public static byte[] data;
    public static int pos;
    public static int limit;

    static {
        Static.regClass(1);
        initStatics();
    }

    public static void initStatics() {
    }

    /** Reads the stream into a new buffer of totalSize bytes, at most chunkSize at a time. */
    public FileBuffer(int chunkSize, InputStream in, boolean truncate, int totalSize) throws IOException {
        data = new byte[totalSize];
        int read = 0;
        while (read < totalSize) {
            int n = in.read(data, read, Math.min(chunkSize, totalSize - read));
            if (n < 0) {
                break;
            }
            read += n;
        }
        limit = read;
        pos = 0;
    }

    public static void seek(int n) {
        pos = Math.max(0, Math.min(n, limit));
    }

    public static int size() {
        return limit;
    }

    /** Finds the bytes after the current position: on a hit pos moves to its start. */
    public static boolean setData(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        for (int at = pos + 1; at + bytes.length <= limit; at++) {
            int k = 0;
            while (k < bytes.length && data[at + k] == bytes[k]) {
                k++;
            }
            if (k == bytes.length) {
                pos = at;
                return true;
            }
        }
        return false;
    }

    public int available() {
        return limit - pos;
    }

    public int position() throws IOException {
        return pos;
    }
}
