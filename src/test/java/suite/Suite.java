package suite;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.microedition.lcdui.Display;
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
				java.lang.reflect.Field f = chen_2.class.getDeclaredField("instance");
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

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; current screen: " + describe(current()));
			Thread.sleep(20);
		}
	}

	private static String describe(Displayable d) {
		return d == null ? "none" : d.getClass().getName() + " \"" + d.getTitle() + "\"";
	}
}
