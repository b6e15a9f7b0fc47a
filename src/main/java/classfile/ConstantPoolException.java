/*
 * A constant pool that cannot be read or used: an unknown tag, or an index of the wrong kind.
 */
package classfile;

public class ConstantPoolException extends Exception {

    public ConstantPoolException(String message) {
        super(message);
    }
}
