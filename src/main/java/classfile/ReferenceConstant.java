/*
 * A constant that refers to a class and a name-and-type: field, method and interface method
 * references.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ReferenceConstant extends ConstantPoolEntry {

    public int classIndex;
    public int nameAndTypeIndex;

    protected ReferenceConstant(byte tag, DataInputStream istream) throws IOException {
        super(tag);
        classIndex = istream.readUnsignedShort();
        nameAndTypeIndex = istream.readUnsignedShort();
    }

    public String toString() {
        return super.toString() + "(class = " + classIndex + ", nameAndType = " + nameAndTypeIndex + ")";
    }
}
