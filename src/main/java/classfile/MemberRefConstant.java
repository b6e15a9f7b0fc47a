/*
 * Constant-pool entry with tag 10; ReferenceConstant reads the rest from the stream.
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

public final class MemberRefConstant extends ReferenceConstant {

	public MemberRefConstant(DataInputStream istream)
		throws IOException {
		super((byte) 10, istream);
	}

}
