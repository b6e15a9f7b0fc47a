/*
 * Synthetic class-file attribute; it usually has no body, but any bytes its length declares are
 * read, so the stream ends up at the next attribute.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class SyntheticAttribute extends AttributeInfo {

	/**
	 * Raw attribute data, if any.
	 */
	private byte[] data;


	/**
	 * Construct a Synthetic attribute with the given data.
	 */
	private SyntheticAttribute(int nameIndex, int length, byte[] data,
			ConstantPool constantPool) {

		// Passes 7 as the attribute type byte.
		super((byte) 7, nameIndex, 
				length, constantPool);

		this.data = data;
	} 


	public SyntheticAttribute(int nameIndex, int length, DataInputStream istream,
			ConstantPool constantPool)
		throws IOException {
		this(nameIndex, length, (byte[]) null, constantPool);

		// A nonzero length is read in full and reported on stderr; with length 0, data stays null.
		if (length > 0) {
			this.data = new byte[length];
			istream.readFully(data);
			System.err.println("Synthetic attribute with length > 0");
		}
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer("Synthetic");

		// Adds the hex dump only when a body was declared.
		if (super.length > 0) {
			buffer.append(" " + HexFormatter.format(data));
		}

		return buffer.toString();
	}
}
