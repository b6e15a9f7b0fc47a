/*
 * An interface method reference constant (tag 11).
 */
package classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Passes tag 11; ReferenceConstant's constructor reads the rest of the entry from istream.
 */
public final class InterfaceMethodRefConstant extends ReferenceConstant {

    public InterfaceMethodRefConstant(DataInputStream istream) throws IOException {
        super((byte) 11, istream);
    }
}
