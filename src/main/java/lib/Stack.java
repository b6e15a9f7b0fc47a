/*
 * A program's registry of classes with static state: reset() clears every registered class, then
 * initialises each again.
 */
package lib;

import java.util.Vector;

public abstract class Stack {

	private final Vector ids;

	public Stack(Vector ids) {
		this.ids = ids;
	}

	public abstract void cinitclones(int id);

	public abstract void clears(int id);

	public final void reset() {
		int[] copy;
		synchronized (ids) {
			copy = new int[ids.size()];
			for (int i = 0; i < copy.length; i++)
				copy[i] = ((Integer) ids.elementAt(i)).intValue();
		}
		for (int i = 0; i < copy.length; i++)
			clears(copy[i]);
		for (int i = 0; i < copy.length; i++)
			cinitclones(copy[i]);
	}

}
