/*
 * A constant pool entry with tag 5.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An eight-byte long; because it takes two slots, ConstantPool leaves the slot after it null.
 */
public final class LongConstant extends ConstantPoolEntry {

    public long value;

    public LongConstant(DataInputStream istream) throws IOException {
        super((byte) 5);
        value = istream.readLong();
    }

    public final String toString() {
        return super.toString() + "(value = " + value + ")";
    }
}
