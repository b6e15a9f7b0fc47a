/*
 * Class-file attribute that stores only the index of the pool entry holding the source file name.
 * getSourceFile looks that entry up in the constant pool each time it is called, and toString
 * prints the name it finds.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class SourceFileAttribute extends AttributeInfo {

	/**
	 * The index into the constant pool that tells
	 * the name of the source file.
	 */
	private int sourceFileIndex;


	/**
	 * Construct a SourceFile attribute, reading the source file
	 * index from the stream.
	 */
	public SourceFileAttribute(int nameIndex, int length, 
			DataInputStream istream, ConstantPool constantPool)
		throws IOException {

		this(nameIndex, length, istream.readUnsignedShort(), 
				constantPool);
	}

	private SourceFileAttribute(int nameIndex, int length, 
			int sourceFileIndex, ConstantPool constantPool) {

		// Passes 0 as the attribute type byte.
		super((byte) 0, nameIndex, 
				length, constantPool);

		this.sourceFileIndex = sourceFileIndex;
	}

	public final String getSourceFile() {
		Utf8Constant nameConstant = null;
		try {
			// Asks getEntry for tag 1, the Utf8 tag in ConstantPoolEntry.read, and casts the
			// result to Utf8Constant.
			nameConstant = (Utf8Constant)
				constantPool.getEntry(sourceFileIndex,
					(byte) 1);
		} catch (ConstantPoolException e) {
			// a missing or other entry is named by the message in place of the file name
			return e.getMessage();
		}

		return nameConstant.value;
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer("SourceFile(");

		buffer.append(getSourceFile());
		
		buffer.append(")");

		return buffer.toString();
	}
}
