/*
 * Formats bytes as upper-case hex pairs separated by spaces: "0A FF".
 */
package classfile;

public final class HexFormatter {

    private static final String DIGITS = "0123456789ABCDEF";

    public static String format(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                buffer.append(' ');
            }
            buffer.append(DIGITS.charAt((data[i] >> 4) & 15)).append(DIGITS.charAt(data[i] & 15));
        }
        return buffer.toString();
    }
}
