/*
 * A field reference constant (tag 9).
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Passes tag 9; ReferenceConstant's constructor reads the rest of the entry from istream.
 */
public final class FieldRefConstant extends ReferenceConstant {

    public FieldRefConstant(DataInputStream istream) throws IOException {
        super((byte) 9, istream);
    }
}
