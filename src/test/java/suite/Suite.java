package suite;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import chen.chen_2;

/** Starts the suite once per JVM in MicroEmulator's headless emulator and drives its menu. */
public final class Suite {

	private static chen_2 suite;

	private Suite() {
	}

	public static synchronized chen_2 start() throws Exception {
		if (suite != null)
			return suite;
		File home = new File(System.getProperty("user.home"));
		new File(home, ".microemulator/filesystem/C:").mkdirs();
		new File(home, ".microemulator/filesystem/E:").mkdirs();
		Files.copy(Paths.get("stubs/asoundrc"), new File(home, ".asoundrc").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		org.microemu.app.Headless.main(new String[] { "--impl", "org.microemu.cldc.file.FileSystem",
				"--appclassloader", "system", "chen.chen_2", "--propertiesjad", "src/main/jad/eaglenet.jad" });
		final Object[] found = new Object[1];
		waitFor(new Check() {
			public boolean ok() throws Exception {
				Field f = chen_2.class.getDeclaredField("instance");
				f.setAccessible(true);
				found[0] = f.get(null);
				return found[0] != null && Display.getDisplay((chen_2) found[0]).getCurrent() != null;
			}
		});
		suite = (chen_2) found[0];
		return suite;
	}

	/** A file or folder of the emulated storage, e.g. file("E:/Test/a.txt"). */
	public static File file(String path) {
		return new File(System.getProperty("user.home"), ".microemulator/filesystem/" + path);
	}

	/** A fresh, empty folder of the storage, e.g. folder("E:/t"). */
	public static File folder(String path) {
		File f = file(path);
		delete(f);
		f.mkdirs();
		return f;
	}

	public static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		f.delete();
	}

	/** Writes a file below dir, making its folders. */
	public static File write(File dir, String name, byte[] data) throws java.io.IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	public static Displayable current() {
		return suite == null ? null : Display.getDisplay(suite).getCurrent();
	}

	public static List menu() throws Exception {
		waitFor(new Check() {
			public boolean ok() {
				return current() instanceof List && "EAGLENET MENU".equals(current().getTitle());
			}
		});
		return (List) current();
	}

	/** Chooses a row of the suite menu as the user does. */
	public static void choose(int row) throws Exception {
		List menu = menu();
		menu.setSelectedIndex(row, true);
		suite.commandAction(List.SELECT_COMMAND, menu);
	}

	/** Waits until the screen in front is of the given class, and returns it. */
	public static Displayable current(final Class type) throws Exception {
		waitFor(new Check() {
			public boolean ok() {
				return type.isInstance(current());
			}
		});
		return current();
	}

	/** Waits until the given screen is in front. */
	public static void current(final Displayable d) throws Exception {
		waitFor(new Check() {
			public boolean ok() {
				return current() == d;
			}
		});
	}

	/**
	 * Runs a command of a screen as its soft key does: on the event thread, through the screen's
	 * command listener.
	 */
	public static void press(final Displayable d, final Command c) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommandListener");
		m.setAccessible(true);
		final CommandListener listener = (CommandListener) m.invoke(d);
		onEventThread(new Runnable() {
			public void run() {
				listener.commandAction(c, d);
			}
		});
	}

	/** Runs r on MicroEmulator's event thread, as key and command events run, and waits for it. */
	public static void onEventThread(final Runnable r) throws Exception {
		final Throwable[] failure = new Throwable[1];
		final boolean[] done = new boolean[1];
		Display.getDisplay(suite).callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 30000;
			while (!done[0] && System.currentTimeMillis() < end)
				done.wait(100);
		}
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw (Exception) failure[0];
		if (!done[0])
			throw new AssertionError("event thread busy");
	}

	/** Presses and releases a key on a canvas, on the event thread. */
	public static void key(final Displayable canvas, final int code) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				((lib.Canvas) canvas).keyPressed(code);
				((lib.Canvas) canvas).keyReleased(code);
			}
		});
	}

	/** Runs the screen's command with this label. */
	public static void press(Displayable d, String label) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				press(d, c);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + describe(d));
	}

	/** Highlights the entry of a list with this text, and returns its row. */
	public static int highlight(List list, String entry) {
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
				return i;
			}
		throw new AssertionError("no entry " + entry + " in " + entries(list));
	}

	/** Selects the entry of a list and presses SELECT, which runs the list's select command. */
	public static void select(List list, String entry) throws Exception {
		highlight(list, entry);
		press(list, (Command) field(list, "selCommand"));
	}

	public static String entries(List list) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < list.size(); i++)
			b.append(list.getString(i)).append('|');
		return b.toString();
	}

	/** Waits for an alert whose text contains part, and returns it. */
	public static Alert alert(final String part) throws Exception {
		waitFor(new Check() {
			public boolean ok() {
				return current() instanceof Alert && ((Alert) current()).getString().indexOf(part) >= 0;
			}
		});
		return (Alert) current();
	}

	/** Dismisses the alert in front as its Done key does. */
	public static void dismiss() throws Exception {
		final Displayable alert = current(Alert.class);
		press(alert, Alert.DISMISS_COMMAND);
		waitFor(new Check() {
			public boolean ok() {
				return current() != alert;
			}
		});
	}

	/** The text of a form's items, one per line. */
	public static String text(Form form) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item.getLabel() != null)
				b.append(item.getLabel());
			if (item instanceof StringItem)
				b.append(((StringItem) item).getText());
			b.append('\n');
		}
		return b.toString();
	}

	/** A private field of an object, for the program's own command objects and state. */
	public static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new AssertionError("no field " + name);
	}

	/** The object that a lib screen's Listener hands its commands to. */
	public static Object delegate(Displayable d) throws Exception {
		return field(field(d, "listener"), "delegate");
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(Check check) throws Exception {
		waitFor(check, 10000);
	}

	public static void waitFor(Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; current screen: " + describe(current()));
			Thread.sleep(20);
		}
	}

	private static String describe(Displayable d) {
		if (d instanceof Alert)
			return "alert " + d.getTitle() + ": " + ((Alert) d).getString();
		return d == null ? "none" : d.getClass().getName() + " \"" + d.getTitle() + "\"";
	}
}
