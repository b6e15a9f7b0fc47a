/*
 * A constant pool entry with tag 6.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An eight-byte IEEE double; because it takes two slots, ConstantPool leaves the slot after it
 * null.
 */
public final class DoubleConstant extends ConstantPoolEntry {

    public double value;

    public DoubleConstant(DataInputStream istream) throws IOException {
        super((byte) 6);
        value = istream.readDouble();
    }

    /**
     * Adds the value to the base class's text for the tag.
     */
    public final String toString() {
        return super.toString() + "(value = " + value + ")";
    }
}
