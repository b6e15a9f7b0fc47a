/*
 * Entry point: the constructor stores the Display and this instance in static fields for other
 * classes to use, and startApp shows a new Launcher; Static clears both fields under id 13.
 */
package app;

import lib.Display;
import lib.MIDlet;

public class MiniHalo extends MIDlet {

	public static Display display;

	public static MIDlet midlet;

	// Registers this class so Static can re-initialise and clear its fields
	static {
		Static.regClass(13);
		initStatics();
	}
	
	public MiniHalo() {
		
		// Get the Display object
		display = Display.getDisplay(this);
		
		// Store the MIDlet reference
		midlet = this;
		
	}

	protected void destroyApp(boolean unconditional) {
		
		// nothing to do
		
	}

	protected void pauseApp() {
		
		// nothing to do
		
	}

	protected void startApp() {
		display.setCurrent(new Launcher());
	}

	public static void initStatics() {
	}

}
