package app;

import chen.chen_2;
import suite.Suite;

/** Drives the ZIP tool as the suite starts it (menu row 0). */
final class ZipTool {

	private ZipTool() {
	}

	static Launcher start() throws Exception {
		Suite.start();
		Suite.choose(0);
		Suite.current(Launcher.class);
		return Launcher.instance;
	}

	/** Ends the program with its launcher's Exit. */
	static void exit() throws Exception {
		if (chen_2.front() instanceof MiniHalo) {
			Navigator.startMain();
			Suite.current(Launcher.instance);
			Suite.select(Launcher.instance, "Exit");
		}
		Suite.menu();
	}

	/** Opens the file manager entry of the launcher and returns its browser. */
	static FileBrowser browser() throws Exception {
		Suite.select(Launcher.instance, "Multi-file Operations");
		Suite.waitFor(new Suite.Check() {
			public boolean ok() throws Exception {
				return Suite.current() instanceof lib.List && Suite.delegate(Suite.current()) instanceof FileBrowser;
			}
		});
		return (FileBrowser) Suite.delegate(Suite.current());
	}

	/** Selects an entry of the browser's list and runs a command (Open, Delete, ...) on it. */
	static void run(FileBrowser browser, String entry, String command) throws Exception {
		Suite.current(browser.fileList);
		Suite.highlight(browser.fileList, entry);
		Suite.press(browser.fileList, command);
	}

	/** Opens a path from the drive list, one entry at a time ("E:/", "t/", ...). */
	static void open(FileBrowser browser, String[] entries) throws Exception {
		String path = "/";
		for (int i = 0; i < entries.length; i++) {
			run(browser, entries[i], "Open");
			path += entries[i];
			if (!path.equals(ListBrowser.currentPath))
				throw new AssertionError("at " + ListBrowser.currentPath + ", not " + path);
		}
		Suite.current(browser.fileList);
	}
}
