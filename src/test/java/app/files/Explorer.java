package app.files;

import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import chen.chen_2;
import suite.Suite;

/** Drives the Mobile File Explorer as the suite starts it (menu row 1). */
final class Explorer {

	private Explorer() {
	}

	static Main start() throws Exception {
		Suite.start();
		Suite.choose(1);
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return Main.main != null && Main.main.rootList != null && Suite.current() == Main.main.rootList;
			}
		});
		return Main.main;
	}

	/** Ends the program with its Exit command. */
	static void exit() throws Exception {
		if (chen_2.front() instanceof Main)
			Suite.press(Main.main.rootList, Main.exit);
		Suite.menu();
	}

	/** Opens a folder from the root list: root("E:/"), then each folder row. */
	static void open(String root, String[] folders) throws Exception {
		settle();
		if (Suite.current() != Main.main.rootList) {
			Suite.press(Main.main.filesList, Main.myPhone);
			Suite.waitFor(new Suite.Check() {
				public boolean ok() {
					return Suite.current() == Main.main.rootList;
				}
			});
		}
		Suite.select(Main.main.rootList, root);
		String path = "/" + root;
		for (int i = 0; i < folders.length; i++) {
			select(folders[i]);
			path += folders[i];
		}
		final String expected = path;
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return expected.equals(Main.main.filesList.getTitle()) && Suite.current() == Main.main.filesList;
			}
		});
	}

	/** Waits until the copy, move and cut workers have ended and their last screen is shown. */
	static void settle() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement[] stack = t.getStackTrace();
			for (int i = 0; i < stack.length; i++)
				if (stack[i].getClassName().startsWith("app.files.File") && stack[i].getMethodName().equals("run")) {
					t.join(20000);
					break;
				}
		}
		Thread.sleep(150);
	}

	/** Selects a row of the file list and presses SELECT. */
	static void select(String entry) throws Exception {
		Suite.select(Main.main.filesList, entry);
	}

	/** Selects a row of the file list and runs a command on it. */
	static void run(String entry, Command c) throws Exception {
		List list = Main.main.filesList;
		Suite.highlight(list, entry);
		Suite.press(list, c);
	}

	/** Waits for a screen with this title. */
	static Displayable screen(final String title) throws Exception {
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return Suite.current() != null && title.equals(Suite.current().getTitle());
			}
		});
		return Suite.current();
	}

	/** Waits until a file of the storage exists, or no longer exists. */
	static void waitExists(final File f, final boolean exists) throws Exception {
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return f.exists() == exists;
			}
		});
	}
}
