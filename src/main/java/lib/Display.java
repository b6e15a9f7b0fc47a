/*
 * One display per program: remembers the program's last screen and shows it only while the
 * program is in front of the container.
 */
package lib;

import javax.microedition.lcdui.Displayable;

import chen.chen_2;

public class Display {

	private final MIDlet midlet;

	private Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	/** The program's own display, kept on the program, so it goes with an ended program. */
	public static synchronized Display getDisplay(MIDlet m) {
		if (m.display == null)
			m.display = new Display(m);
		return m.display;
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
