/*
 * Error for class data that breaks the expected format, with an optional detail message passed on
 * to VirtualMachineError.
 */
package classfile;

public final class ClassFormatError extends VirtualMachineError {

    /**
     * Constructs a <code>ClassFormatError</code> with no detail message.
     */
    public ClassFormatError() {
        super();
    }

    /**
     * Constructs a <code>ClassFormatError</code> with the specified
     * detail message.
     *
     * @param   s   the detail message.
     */
    public ClassFormatError(String s) {
        super(s);
    }
}
