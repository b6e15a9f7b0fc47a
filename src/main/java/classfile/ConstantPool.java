/*
 * A class file's constant pool, entries by index. The slot after a Long or Double is unusable and
 * stays null.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class ConstantPool {

    /** The entries by index; slot 0 and the slots after Long and Double are null. */
    public ConstantPoolEntry[] entries;

    public ConstantPool(DataInputStream istream) throws IOException, ConstantPoolException {
        int count = istream.readUnsignedShort();
        entries = new ConstantPoolEntry[count];
        for (int i = 1; i < count; i++) {
            entries[i] = ConstantPoolEntry.read(istream);
            if (entries[i].tag == 5 || entries[i].tag == 6) {
                i++;
            }
        }
    }

    public ConstantPoolEntry getEntry(int index, byte tag) throws ConstantPoolException {
        if (index < 1 || index >= entries.length || entries[index] == null) {
            throw new ConstantPoolException("No constant pool entry #" + index);
        }
        if (entries[index].tag != tag) {
            throw new ConstantPoolException("Constant pool entry #" + index + " is " + entries[index]
                    + ", not " + TagNames.names[tag]);
        }
        return entries[index];
    }
}
