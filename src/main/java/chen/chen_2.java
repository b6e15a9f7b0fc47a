/*
 * The suite's only MIDlet: a menu of the five programs. It starts a chosen program off the event
 * thread, brings a paused one back with its last screen, creates a program again (after its
 * registry is reset) once it has ended, and shows the programs' errors in an alert.
 */
package chen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import lib.Stack;

public class chen_2 extends MIDlet implements CommandListener {

	private static final String[] NAMES = { "MiniHalo", "Mobile File Explorer", "File Editor",
			"EAGLENET HEX EDITOR", "Class File Viewer", "Exit" };

	private static final String[] CLASSES = { "app.MiniHalo", "app.files.Main", "app.fileeditor.Main",
			"app.hexeditor.ExzHexEditor", "classfile.dzanis.dzanis" };

	private static final String[] REGISTRIES = { "app.Static", "app.files.Static", "app.fileeditor.Static",
			null, "classfile.Static" };

	private static chen_2 instance;
	private static Display display;
	private static List menu;

	/** The live instance of each row, or null. */
	private static final lib.MIDlet[] live = new lib.MIDlet[CLASSES.length];
	private static final boolean[] endedBefore = new boolean[CLASSES.length];
	private static lib.MIDlet front;
	private static boolean destroyed;

	public chen_2() {
		instance = this;
	}

	protected void startApp() {
		if (menu == null) {
			display = Display.getDisplay(this);
			menu = new List("EAGLENET MENU", List.IMPLICIT, NAMES, null);
			menu.setCommandListener(this);
		}
		display.setCurrent(menu);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		synchronized (live) {
			if (destroyed)
				return;
			destroyed = true;
		}
		for (int i = 0; i < live.length; i++)
			if (live[i] != null)
				try {
					live[i].callDestroyApp(true);
				} catch (Throwable t) {
					t.printStackTrace();
				}
	}

	public void commandAction(Command c, Displayable d) {
		final int row = menu.getSelectedIndex();
		if (row == CLASSES.length) {
			destroyApp(true);
			notifyDestroyed();
			return;
		}
		if (row < 0)
			return;
		new Thread() {
			public void run() {
				open(row);
			}
		}.start();
	}

	private static void open(int row) {
		lib.MIDlet m;
		synchronized (live) {
			m = live[row];
			if (m != null)
				front = m;
		}
		if (m != null) {
			Displayable last = lib.Display.getDisplay(m).getCurrent();
			if (last != null) {
				display.setCurrent(last);
				return;
			}
			try {
				m.callStartApp();
			} catch (Throwable t) {
				failed(row, m, t);
			}
			return;
		}
		try {
			if (endedBefore[row] && REGISTRIES[row] != null)
				((Stack) Class.forName(REGISTRIES[row]).newInstance()).reset();
			m = (lib.MIDlet) Class.forName(CLASSES[row]).newInstance();
			synchronized (live) {
				live[row] = m;
				front = m;
			}
			m.callStartApp();
		} catch (Throwable t) {
			failed(row, m, t);
		}
	}

	private static void failed(int row, lib.MIDlet m, Throwable t) {
		synchronized (live) {
			if (m == null || live[row] == m) {
				live[row] = null;
				endedBefore[row] = true;
			}
			front = null;
		}
		showError(t);
	}

	/** The menu command: the program in front pauses and the menu shows. */
	public static void pause() {
		lib.MIDlet m;
		synchronized (live) {
			m = front;
			front = null;
		}
		if (m != null)
			try {
				m.callPauseApp();
			} catch (Throwable t) {
				showError(t);
			}
		display.setCurrent(menu);
	}

	public static void showError(Throwable t) {
		t.printStackTrace();
		Alert alert = new Alert("Error", t.toString(), null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Displayable next = display.getCurrent();
		if (next == null || next instanceof Alert)
			next = menu;
		display.setCurrent(alert, next);
	}

	public static Display display() {
		return display;
	}

	public static lib.MIDlet front() {
		return front;
	}

	public static String property(String key) {
		return instance.getAppProperty(key);
	}

	/** A program has ended: its row starts anew next time. */
	public static void ended(lib.MIDlet m) {
		boolean wasFront;
		synchronized (live) {
			for (int i = 0; i < live.length; i++)
				if (live[i] == m) {
					live[i] = null;
					endedBefore[i] = true;
				}
			wasFront = front == m;
			if (wasFront)
				front = null;
		}
		if (wasFront)
			display.setCurrent(menu);
	}

	/** A program has paused itself: the menu shows. */
	public static void paused(lib.MIDlet m) {
		boolean wasFront;
		synchronized (live) {
			wasFront = front == m;
			if (wasFront)
				front = null;
		}
		if (wasFront)
			display.setCurrent(menu);
	}

}
