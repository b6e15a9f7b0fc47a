/*
 * Vector whose getString casts the element at an index to String.
 */
package app;

import java.util.Vector;

public final class StringVector extends Vector {
    public final String getString(int i) { return (String)this.elementAt(i); }
}
