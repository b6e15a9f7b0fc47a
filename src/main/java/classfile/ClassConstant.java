/*
 * Constant-pool entry for a class reference: its only data is an unsigned 16-bit index, read from
 * the stream, of the pool entry holding the name.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class ClassConstant extends ConstantPoolEntry {

    public int nameIndex;

    public ClassConstant(DataInputStream istream) throws IOException {
        this(istream.readUnsignedShort());
    }

    private ClassConstant(int nameIndex) {
        // Tag 7 matches the Class case in ConstantPoolEntry.read.
        super((byte) 7);
        this.nameIndex = nameIndex;
    }

    public final String toString() {
        return super.toString() + "(name = " + nameIndex + ")";    
    }
}
