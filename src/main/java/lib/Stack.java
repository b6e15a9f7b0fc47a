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

	public abstract void initStatics(int id);

	public abstract void clearStatics(int id);

	public final void reset() {
		int[] copy;
		synchronized (ids) {
			copy = new int[ids.size()];
			for (int i = 0; i < copy.length; i++)
				copy[i] = ((Integer) ids.elementAt(i)).intValue();
		}
		for (int i = 0; i < copy.length; i++)
			clearStatics(copy[i]);
		for (int i = 0; i < copy.length; i++)
			initStatics(copy[i]);
	}

}
