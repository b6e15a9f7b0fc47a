/*
 * Constant-pool entry for a string constant: its only data is an unsigned 16-bit index of another
 * pool entry.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class StringConstant extends ConstantPoolEntry {

    public int stringIndex;

    public StringConstant(DataInputStream istream)
            throws IOException {
        // DataInputStream reads two bytes big-endian, so the index is between 0 and 65535.
        this(istream.readUnsignedShort());
    }

    private StringConstant(int stringIndex) {
        // Tag 8 matches the String case in ConstantPoolEntry.read.
        super((byte) 8);
        this.stringIndex = stringIndex;
    }

    public final String toString() {
        return super.toString() + "(string = " + 
                stringIndex + ")";    
    }
}
