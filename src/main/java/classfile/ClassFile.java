/*
 * Reads a class file (the JVM class-file format) and dumps it line by line: version, constant
 * pool, access, this and super class, interfaces, fields, methods and attributes.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The constructor reads the whole stream in file order; the field, method and attribute lines go
 * into members as they are read, and lines() puts the header parts before them.
 */
public final class ClassFile {

    private int minor;
    private int major;
    private ConstantPool pool;
    private int access;
    private int thisClass;
    private int superClass;
    private int[] interfaces;
    private Vector members = new Vector();

    public ClassFile(DataInputStream in) throws IOException, ConstantPoolException {
        int magic = in.readInt();
        // ClassFormatError is an Error and not an Exception, so callers have to catch it
        // separately.
        if (magic != 0xCAFEBABE) {
            throw new ClassFormatError("Bad magic " + Integer.toHexString(magic));
        }
        minor = in.readUnsignedShort();
        major = in.readUnsignedShort();
        // The pool is read first because the attribute reads that follow look up their names in
        // it.
        pool = new ConstantPool(in);
        access = in.readUnsignedShort();
        thisClass = in.readUnsignedShort();
        superClass = in.readUnsignedShort();
        interfaces = new int[in.readUnsignedShort()];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = in.readUnsignedShort();
        }
        // These calls must stay in the order of the format: fields, then methods, then the class's
        // own attributes.
        readMembers(in, "fields ", "field");
        readMembers(in, "methods ", "method");
        readAttributes(in, "");
    }

    /**
     * Adds a heading such as "methods 2", then one line per member like "method access 0x9 name
     * #12 descriptor #13", followed by that member's attributes indented by two spaces.
     */
    private void readMembers(DataInputStream in, String heading, String kind)
            throws IOException, ConstantPoolException {
        int count = in.readUnsignedShort();
        members.addElement(heading + count);
        for (int i = 0; i < count; i++) {
            int flags = in.readUnsignedShort();
            int name = in.readUnsignedShort();
            int descriptor = in.readUnsignedShort();
            members.addElement(kind + " access 0x" + Integer.toHexString(flags) + " name #" + name + " descriptor #"
                    + descriptor);
            readAttributes(in, "  ");
        }
    }

    private void readAttributes(DataInputStream in, String indent) throws IOException, ConstantPoolException {
        int count = in.readUnsignedShort();
        // Only the class-level attributes, which have an empty indent, get a count line.
        if (indent.length() == 0) {
            members.addElement("attributes " + count);
        }
        for (int i = 0; i < count; i++) {
            members.addElement(indent + AttributeInfo.read(in, pool));
        }
    }

    public String[] lines() {
        Vector lines = new Vector();
        lines.addElement("version " + major + "." + minor);
        // This prints the count as stored in the file, which is one more than the highest index; a
        // count of 20 lists indexes 1 to 19.
        lines.addElement("constant pool " + pool.entries.length);
        for (int i = 1; i < pool.entries.length; i++) {
            // This skips the null slots that follow Long and Double entries.
            if (pool.entries[i] != null) {
                lines.addElement("#" + i + " = " + pool.entries[i]);
            }
        }
        lines.addElement("access 0x" + Integer.toHexString(access));
        lines.addElement("this #" + thisClass);
        lines.addElement("super #" + superClass);
        lines.addElement("interfaces " + interfaces.length);
        for (int i = 0; i < interfaces.length; i++) {
            lines.addElement("#" + interfaces[i]);
        }
        for (int i = 0; i < members.size(); i++) {
            lines.addElement(members.elementAt(i));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Why a class file could not be read: the message, or toString() where there is none (EOFException). */
    public static String reason(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /**
     * Each line ends with '\n', including the last one; Menu writes this text to the .dis file.
     */
    public String toString() {
        String[] lines = lines();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            buffer.append(lines[i]).append('\n');
        }
        return buffer.toString();
    }
}
