/*
 * Encodes search text in the viewed file's encoding.
 */
package classfile;

import java.io.UnsupportedEncodingException;

public final class TextCodec {

    public static byte[] encode(String text, String encoding) throws UnsupportedEncodingException {
        return text.getBytes(encoding);
    }
}
