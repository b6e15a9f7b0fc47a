/*
 * Shows a screen through Navigator.show on its own thread. The screen is kept in a static field
 * shared by all instances, and the class registers as 0.
 */
package app.files;

import javax.microedition.lcdui.Displayable;

/*
 *  Показывает экран через Navigator из отдельного потока.
 */

public final class DisplayThread extends lib.Thread {

	public static Displayable displayable;

	static {
		Static.regClass(0);
		initStatics();
	}

	public DisplayThread(Displayable d) {
		displayable = d;
	}

	public final void run() {
		System.out.println("Отображено в Thread: " + displayable.toString());
		Navigator.show(displayable);
	}
	
	public static void initStatics() {}
}
