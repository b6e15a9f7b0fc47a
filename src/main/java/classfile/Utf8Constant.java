/*
 * A constant pool entry with tag 1.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class Utf8Constant extends ConstantPoolEntry {

    public String value;

    public Utf8Constant(DataInputStream istream) throws IOException {
        super((byte) 1);
        // readUTF reads an unsigned two-byte length and then that many bytes of modified UTF-8,
        // the form class files use for this constant.
        value = istream.readUTF();
    }

    public final String toString() {
        return super.toString() + "(value = " + value + ")";
    }
}
