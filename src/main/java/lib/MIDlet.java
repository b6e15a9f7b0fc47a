/*
 * Base class of the suite's programs. The programs run inside the container chen_2, the only
 * javax MIDlet; their life-cycle calls go through it.
 */
package lib;

import chen.chen_2;

public abstract class MIDlet {

	private boolean ended;

	/** This program's display, made by Display.getDisplay. */
	Display display;

	protected MIDlet() {
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/** Ends this program once; never calls destroyApp. */
	public final void notifyDestroyed() {
		if (ended)
			return;
		ended = true;
		chen_2.ended(this);
	}

	/** Returns to the container menu; never calls pauseApp. */
	public final void notifyPaused() {
		chen_2.paused(this);
	}

	public final String getAppProperty(String key) {
		return chen_2.property(key);
	}

	public final void callStartApp() {
		startApp();
	}

	public final void callPauseApp() {
		pauseApp();
	}

	public final void callDestroyApp(boolean unconditional) {
		destroyApp(unconditional);
	}

}
