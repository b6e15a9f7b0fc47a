/*
 * An attribute of a class, field or method. SourceFile and Synthetic are read into their own
 * classes; any other attribute is skipped.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * read() picks the class from the attribute's name: a SourceFile or Synthetic attribute gets its
 * own class, and any other gets this base class with type -1.
 */
public class AttributeInfo {

    public byte type;
    public int nameIndex;
    public int length;
    public ConstantPool constantPool;

    public AttributeInfo(byte type, int nameIndex, int length, ConstantPool constantPool) {
        this.type = type;
        this.nameIndex = nameIndex;
        this.length = length;
        this.constantPool = constantPool;
    }

    public static AttributeInfo read(DataInputStream istream, ConstantPool pool)
            throws IOException, ConstantPoolException {
        // The header is a two-byte name index followed by a four-byte body length.
        int nameIndex = istream.readUnsignedShort();
        int length = istream.readInt();
        // The name has to be a Utf8 entry (tag 1); if it is not, getEntry throws
        // ConstantPoolException and reading stops.
        String name = ((Utf8Constant) pool.getEntry(nameIndex, (byte) 1)).value;
        if (name.equals("SourceFile")) {
            return new SourceFileAttribute(nameIndex, length, istream, pool);
        }
        if (name.equals("Synthetic")) {
            return new SyntheticAttribute(nameIndex, length, istream, pool);
        }
        // The unknown body is consumed so the stream is left at the next attribute; a short stream
        // makes readFully throw EOFException.
        istream.readFully(new byte[length]);
        return new AttributeInfo((byte) -1, nameIndex, length, pool);
    }

    public String toString() {
        String name = "#" + nameIndex;
        // If the name cannot be resolved, the label stays "#" plus the index.
        try {
            name = ((Utf8Constant) constantPool.getEntry(nameIndex, (byte) 1)).value;
        } catch (ConstantPoolException e) {
        }
        return "Attribute(name = " + name + ", length = " + length + ")";
    }
}
