/*
 * Base type for class-file constant-pool entries, each keeping its one-byte tag. read takes a tag
 * byte from the stream and hands the stream to the subclass for that tag, which reads the rest of
 * the entry. toString names the tag through TagNames.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

abstract public class ConstantPoolEntry {

    /**
     * The constant type tag.
     */
    public byte tag;

    public ConstantPoolEntry(byte tag) {
        this.tag = tag;
    }

    public String toString() {
        return TagNames.names[tag] + "(" + tag + ")";
    }

    public final static ConstantPoolEntry read(DataInputStream istream)
            throws IOException, ConstantPoolException {
        // The tag is read first and the chosen constructor reads the remaining bytes, so the
        // stream must be at the start of an entry.
        byte tag = istream.readByte();

        switch (tag) {
            case 1: // Utf8
                return new Utf8Constant(istream);
            case 3: // Integer
                return new IntegerConstant(istream);
            case 4: // Float
                return new FloatConstant(istream);
            case 5: // Long
                return new LongConstant(istream);
            case 6: // Double
                return new DoubleConstant(istream);
            case 7: // Class
                return new ClassConstant(istream);
            case 8: // String
                return new StringConstant(istream);
            case 9: // Fieldref
                return new FieldRefConstant(istream);
            case 10: // Methodref
                return new MemberRefConstant(istream);
            case 11: // InterfaceMethodref
                return new InterfaceMethodRefConstant(istream);
            case 12: // NameAndType
                return new NameAndTypeConstant(istream);
            // Any other value, such as 0 or 2, stops reading with ConstantPoolException.
            default:
                throw new ConstantPoolException("XXXXX tag in constant pool:" + 
                        tag);
        }

    }
}
