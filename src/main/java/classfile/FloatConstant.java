/*
 * A constant pool entry with tag 4.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A four-byte IEEE float read with readFloat; it takes one pool slot.
 */
public final class FloatConstant extends ConstantPoolEntry {

    public float value;

    public FloatConstant(DataInputStream istream) throws IOException {
        super((byte) 4);
        value = istream.readFloat();
    }

    /**
     * Adds the value to the base class's text for the tag.
     */
    public final String toString() {
        return super.toString() + "(value = " + value + ")";
    }
}
