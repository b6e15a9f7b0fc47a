/*
 * A constant pool entry with tag 3.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A signed four-byte big-endian int; it takes one pool slot.
 */
public final class IntegerConstant extends ConstantPoolEntry {

    public int value;

    public IntegerConstant(DataInputStream istream) throws IOException {
        super((byte) 3);
        value = istream.readInt();
    }

    /**
     * Adds the value to the base class's text for the tag.
     */
    public final String toString() {
        return super.toString() + "(value = " + value + ")";
    }
}
