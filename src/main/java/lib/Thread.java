/*
 * The programs' thread class.
 */
package lib;

public class Thread extends java.lang.Thread {

	public Thread() {
	}

	public Thread(Runnable target) {
		super(target);
	}

}
