/*
 * One display per program: remembers the program's last screen and shows it only while the
 * program is in front of the container.
 */
package lib;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import chen.chen_2;

public class Display {

	private static final Hashtable displays = new Hashtable();

	private final MIDlet midlet;

	private Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static Display getDisplay(MIDlet m) {
		synchronized (displays) {
			Display d = (Display) displays.get(m);
			if (d == null) {
				d = new Display(m);
				displays.put(m, d);
			}
			return d;
		}
	}

	public void setCurrent(Displayable d) {
		if (!(d instanceof javax.microedition.lcdui.Alert))
			current = d;
		if (chen_2.front() == midlet)
			chen_2.display().setCurrent(d);
	}

	public void setCurrent(javax.microedition.lcdui.Alert a, Displayable next) {
		current = next;
		if (chen_2.front() == midlet)
			chen_2.display().setCurrent(a, next);
	}

	public Displayable getCurrent() {
		return current;
	}

}
