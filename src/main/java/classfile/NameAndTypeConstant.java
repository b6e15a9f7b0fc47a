/*
 * A name-and-type constant (tag 12): the indexes of a name and a descriptor.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class NameAndTypeConstant extends ConstantPoolEntry {

    public int nameIndex;
    public int descriptorIndex;

    public NameAndTypeConstant(DataInputStream istream) throws IOException {
        super((byte) 12);
        nameIndex = istream.readUnsignedShort();
        descriptorIndex = istream.readUnsignedShort();
    }

    public final String toString() {
        return super.toString() + "(name = " + nameIndex + ", descriptor = " + descriptorIndex + ")";
    }
}
