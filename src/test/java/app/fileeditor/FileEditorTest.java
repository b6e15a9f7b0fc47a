/*
 * Runs the file editor through the suite's menu and checks its browser, its editing of .lng string
 * files and of class-file strings, its size and byte-swap tools, and its About, Help and Quit
 * commands, all against real files under the E: storage folder. Each test builds its files first,
 * starts the program with start() or open(), drives the screens through Suite and then reads the
 * files back. The @After method quits whatever run is still in front. Helpers write and read .lng
 * files as runs of writeUTF strings, and compile a small class whose constant pool the translation
 * test measures.
 */
package app.fileeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

import chen.chen_2;
import suite.Suite;

/** The file editor as the suite starts it (menu row 2). */
public class FileEditorTest {

	@After
	public void exit() throws Exception {
		// Quits only when the editor is still the program in front; a test that already quit it,
		// or failed before starting it, goes straight back to the menu.
		if (chen_2.front() instanceof Main)
			Suite.press(FileBrowser.instance, Main.quitCommand);
		Suite.menu();
	}

	/**
	 * Picks menu row 2 and waits until the browser exists and is the shown screen, so callers can
	 * drive it at once.
	 */
	static FileBrowser start() throws Exception {
		Suite.start();
		Suite.choose(2);
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return FileBrowser.instance != null && Suite.current() == FileBrowser.instance;
			}
		});
		return FileBrowser.instance;
	}

	/**
	 * Each line is written as a two-byte length followed by its modified UTF-8 bytes, the layout
	 * the editor reads as a .lng file; the lines {"Open"} give a six-byte file.
	 */
	static File lng(File dir, String name, String[] lines) throws Exception {
		File f = new File(dir, name);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		for (int i = 0; i < lines.length; i++)
			out.writeUTF(lines[i]);
		out.close();
		return f;
	}

	static String[] readLng(File f) throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
		// Reads strings until no bytes are left, so a file written by lng() comes back as the same
		// array and an empty file gives an empty array.
		while (in.available() > 0)
			lines.add(in.readUTF());
		in.close();
		return lines.toArray(new String[0]);
	}

	/** Opens E:/<dir>/ from the roots. */
	static FileBrowser open(String dir) throws Exception {
		FileBrowser b = start();
		Suite.select(b, "E:/");
		Suite.select(b, dir + "/");
		assertEquals("/E:/" + dir + "/", b.getTitle());
		return b;
	}

	/** Waits for an editor's list, which is not the browser. */
	static List editorList() throws Exception {
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				// The browser is itself a list of this type, so it is excluded to catch the screen
				// that replaces it.
				return Suite.current() instanceof fileeditor.lib.List && !(Suite.current() instanceof FileBrowser);
			}
		});
		return (List) Suite.current();
	}

	static void saved() throws Exception {
		// Each successful save ends in this information alert; once it is dismissed the browser is
		// shown again.
		Alert a = Suite.alert("File has been saved for you!");
		assertEquals("Information", a.getTitle());
		Suite.dismiss();
		Suite.current(FileBrowser.instance);
	}

	@Test
	public void browserListsRootsFoldersAndFilesAndGoesUp() throws Exception {
		File lang = Suite.folder("E:/Lang");
		lng(lang, "app.lng", new String[] { "Open" });
		new File(lang, "sub").mkdir();
		Files.write(new File(lang, "r.bin").toPath(), new byte[3]);
		FileBrowser b = start();
		assertEquals("/", b.getTitle());
		// Rows are joined with a bar, so "E:/|" matches the whole drive row and not a longer name;
		// the first row must also carry an icon.
		assertTrue(Suite.entries(b).indexOf("E:/|") >= 0 && b.getImage(0) != null);
		Suite.select(b, "E:/");
		assertEquals("/E:/", b.getTitle());
		assertEquals("..", b.getString(0));
		Suite.select(b, "Lang/");
		String rows = Suite.entries(b);
		// Inside a folder ".." comes first and the subfolder comes before the files, so with sub,
		// app.lng and r.bin the rows start "..|sub/|".
		assertTrue(rows, rows.startsWith("..|sub/|") && rows.indexOf("app.lng|") > 0 && rows.indexOf("r.bin|") > 0);
		// The row count is the number of bar-separated pieces, so this asks for the icon of the
		// last row.
		assertNotSame(b.getImage(Suite.entries(b).split("\\|").length - 1), null);
		Suite.select(b, "..");
		assertEquals("/E:/", b.getTitle());
		Suite.select(b, "..");
		assertEquals("/", b.getTitle());
	}

	@Test
	public void lngStringsAreEditedAndSavedInOrder() throws Exception {
		File lang = Suite.folder("E:/Lang");
		File f = lng(lang, "app.lng", new String[] { "Open", "File", "Exit" });
		FileBrowser b = open("Lang");
		Suite.select(b, "app.lng");
		List content = editorList();
		assertEquals("Content", content.getTitle());
		assertEquals("Open|File|Exit|", Suite.entries(content));

		Suite.select(content, "File");
		lib.TextBox box = (lib.TextBox) Suite.current(lib.TextBox.class);
		assertEquals("File", box.getString());
		// Clearing the box and leaving with Back must not change the entry, as the list check
		// below shows.
		Suite.press(box, Main.clearAllCommand);
		assertEquals("", box.getString());
		Suite.press(box, Main.backCommand);
		Suite.current(content);
		assertEquals("Open|File|Exit|", Suite.entries(content));

		Suite.select(content, "File");
		box = (lib.TextBox) Suite.current(lib.TextBox.class);
		box.setString("Datei");
		Suite.press(box, Main.okCommand);
		Suite.current(content);
		assertEquals("Open|Datei|Exit|", Suite.entries(content));
		// An edited row is marked with the arrow image; row 1 is the one that now reads Datei.
		assertSame(Main.gArrowImage, content.getImage(1));
		Suite.press(content, Main.saveCommand);
		saved();
		// The save writes every string back in list order, with only the middle one changed.
		assertArrayEquals(new String[] { "Open", "Datei", "Exit" }, readLng(f));

		Suite.select(b, "app.lng");
		content = editorList();
		Suite.press(content, Main.cancelCommand);
		Suite.current(b);
		assertArrayEquals(new String[] { "Open", "Datei", "Exit" }, readLng(f));
	}

	/**
	 * A class with a long constant, a double field and three string literals; the long and double
	 * constants each take two constant-pool slots, which poolEnd has to count.
	 */
	static final String GREETER = "public class Greeter {\n"
			+ " public static final long BIG = 1234567890123L;\n"
			+ " public double ratio = 2.5;\n"
			+ " public static String greet(String who) { return \"Hello, \" + who + \"!\"; }\n"
			+ " public static String title() { return \"Main Menu\"; }\n"
			+ "}\n";

	static File compileGreeter(File dir) throws Exception {
		File src = Files.createTempDirectory("greeter").toFile();
		File java = new File(src, "Greeter.java");
		Files.write(java.toPath(), GREETER.getBytes());
		// Compiles for Java 8 straight into the given folder; a nonzero result from the compiler
		// means the source did not compile.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d",
				dir.getPath(), java.getPath()));
		return new File(dir, "Greeter.class");
	}

	/** The offset where the constant pool of a class file ends. */
	static int poolEnd(byte[] c) {
		// Bytes 8 and 9 hold the big-endian pool count, one more than the number of slots, so the
		// loop starts at slot 1 and the entries start at offset 10.
		int count = (c[8] & 0xff) << 8 | c[9] & 0xff;
		int at = 10;
		for (int i = 1; i < count; i++) {
			int tag = c[at++];
			// A tag-1 entry is a two-byte length followed by that many bytes, so "Hello, "
			// advances the offset by 2 + 7.
			if (tag == 1)
				at += 2 + ((c[at] & 0xff) << 8 | c[at + 1] & 0xff);
			else if (tag == 5 || tag == 6) {
				// Tags 5 and 6 take eight bytes and fill two slots, hence the extra i++.
				at += 8;
				i++;
			} else
				at += tag == 7 || tag == 8 || tag == 16 ? 2 : 4;
		}
		return at;
	}

	@Test
	public void classStringsAreTranslatedAndTheClassStillLoads() throws Exception {
		File lang = Suite.folder("E:/Lang");
		File cls = compileGreeter(lang);
		// Measured from the compiled file before the editor touches it.
		int end = poolEnd(Files.readAllBytes(cls.toPath()));
		FileBrowser b = open("Lang");
		Suite.select(b, "Greeter.class");
		List strings = editorList();
		assertEquals("ADVANCE TRANSLATOR", strings.getTitle());
		String rows = Suite.entries(strings);
		// The concatenation in greet yields "Hello, " and "!" as rows of their own, apart from
		// "Main Menu".
		assertTrue(rows, rows.indexOf("Hello, |") >= 0 && rows.indexOf("!|") > 0 && rows.indexOf("Main Menu|") > 0);

		Suite.select(strings, "Main Menu");
		lib.TextBox box = (lib.TextBox) Suite.current(lib.TextBox.class);
		box.setString("Hauptmenue");
		Suite.press(box, Main.okCommand);
		Suite.current(strings);
		// a copy that cannot be made leaves the class as it was
		File blocker = Suite.write(new File(lang, "Greeter.class.tmp"), "x", new byte[1]);
		byte[] before = Files.readAllBytes(cls.toPath());
		Suite.press(strings, Main.saveCommand);
		assertEquals("Error", Suite.alert("").getTitle());
		assertArrayEquals(before, Files.readAllBytes(cls.toPath()));
		Suite.dismiss();
		// The blocking folder is the parent of x; removing it lets the next save write its copy.
		Suite.delete(blocker.getParentFile());
		Suite.press(strings, Main.saveCommand);
		saved();
		// The header end the editor computes must equal the pool end measured from the compiled
		// class.
		assertEquals(end, TranslationEditor.headerEnd);
		assertFalse(new File(lang, "Greeter.class.tmp").exists());
		// A null parent makes the loader find Greeter only in the storage folder, so the edited
		// file is the one that is loaded.
		URLClassLoader loader = new URLClassLoader(new URL[] { lang.toURI().toURL() }, null);
		Class<?> c = loader.loadClass("Greeter");
		assertEquals("Hauptmenue", c.getMethod("title").invoke(null));
		assertEquals("Hello, you!", c.getMethod("greet", String.class).invoke(null, "you"));
		// The long constant reads back intact, so its eight-byte pool entry kept its place after
		// "Main Menu" grew from 9 to 10 characters.
		assertEquals(1234567890123L, c.getField("BIG").getLong(null));
		loader.close();

		Suite.select(b, "Greeter.class");
		Suite.press(editorList(), Main.cancelCommand);
		Suite.current(b);
	}

	@Test
	public void adjustmentPadsWithZerosOrTruncates() throws Exception {
		File lang = Suite.folder("E:/Lang");
		File f = new File(lang, "size.bin");
		byte[] ten = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		Files.write(f.toPath(), ten);
		FileBrowser b = open("Lang");
		// First grows the ten-byte file to 20, then cuts it to 4; each time the field shows the
		// current size, 10 and then 20.
		String[] sizes = { "20", "4" };
		for (int i = 0; i < sizes.length; i++) {
			Suite.highlight(b, "size.bin");
			Suite.press(b, Main.adjustmentCommand);
			Form form = (Form) Suite.current(lib.Form.class);
			assertEquals("size.bin", form.getTitle());
			javax.microedition.lcdui.TextField size = (javax.microedition.lcdui.TextField) form.get(0);
			assertEquals(i == 0 ? "10" : "20", size.getString());
			size.setString(sizes[i]);
			Suite.press(form, Main.okCommand);
			saved();
		}
		// The cut keeps the leading bytes, so the first four of the original remain.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(f.toPath()));
		Suite.highlight(b, "size.bin");
		Suite.press(b, Main.adjustmentCommand);
		Form empty = (Form) Suite.current(lib.Form.class);
		((javax.microedition.lcdui.TextField) empty.get(0)).setString("");
		Suite.press(empty, Main.okCommand); // no size: an error, and the file is let go
		assertEquals("Error", Suite.alert("").getTitle());
		// After the failed entry the size editor must have closed its file.
		assertFalse(FileSizeEditor.file.isOpen());
		Suite.dismiss();
		Suite.highlight(b, "size.bin");
		Suite.press(b, Main.adjustmentCommand);
		Suite.press(Suite.current(lib.Form.class), Main.backCommand);
		Suite.current(b);
	}

	@Test
	public void adjustmentGrowthIsZeros() throws Exception {
		File f = new File(Suite.folder("E:/Lang"), "grow.bin");
		Files.write(f.toPath(), new byte[] { 7, 7 });
		FileBrowser b = open("Lang");
		Suite.highlight(b, "grow.bin");
		Suite.press(b, Main.adjustmentCommand);
		Form form = (Form) Suite.current(lib.Form.class);
		((javax.microedition.lcdui.TextField) form.get(0)).setString("6");
		Suite.press(form, Main.okCommand);
		saved();
		// Two bytes grown to six keep the originals and add four zero bytes.
		assertArrayEquals(new byte[] { 7, 7, 0, 0, 0, 0 }, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void conversionSwapsMirrorBytesAndTwiceRestores() throws Exception {
		File f = new File(Suite.folder("E:/Lang"), "r150.bin");
		byte[] data = new byte[150];
		for (int i = 0; i < 150; i++)
			data[i] = (byte) i;
		Files.write(f.toPath(), data);
		File small = new File(f.getParentFile(), "r5.bin");
		Files.write(small.toPath(), "abcde".getBytes());
		FileBrowser b = open("Lang");
		Suite.highlight(b, "r150.bin");
		Suite.press(b, Main.conversionCommand);
		saved();
		byte[] swapped = Files.readAllBytes(f.toPath());
		for (int i = 0; i < 150; i++) {
			// Bytes 0–59 and 90–149 are mirrored and 60–89 stay put: byte 0 becomes 149, byte 149
			// becomes 0, and byte 75 stays 75.
			int expected = i < 60 ? 149 - i : i >= 90 ? 149 - i : i;
			assertEquals("byte " + i, expected, swapped[i] & 0xff);
		}
		Suite.highlight(b, "r150.bin");
		Suite.press(b, Main.conversionCommand);
		saved();
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));

		// a file shorter than the swap count turns round whole, and back
		for (int i = 0; i < 2; i++) {
			Suite.highlight(b, "r5.bin");
			Suite.press(b, Main.conversionCommand);
			saved();
			assertEquals(i == 0 ? "edcba" : "abcde", new String(Files.readAllBytes(small.toPath())));
		}

		// The parent row is not a file, so the conversion is refused with a prompt.
		Suite.highlight(b, "..");
		Suite.press(b, Main.conversionCommand);
		Suite.alert("Select a file");
		Suite.dismiss();
	}

	@Test
	public void aboutHelpAndQuitThenAFreshStart() throws Exception {
		FileBrowser b = start();
		Suite.press(b, Main.aboutCommand);
		Form about = (Form) Suite.current(lib.Form.class);
		assertEquals("About", about.getTitle());
		Suite.press(about, Main.backCommand);
		Suite.current(b);
		Suite.press(b, Main.helpCommand);
		Form help = (Form) Suite.current(lib.Form.class);
		assertEquals("Help", help.getTitle());
		assertTrue(Suite.text(help).indexOf(".lng") >= 0);
		Suite.press(help, Main.backCommand);
		Suite.current(b);

		// the registry resets the program's statics on the next start
		Main.rootPath = "/E:/";
		// Enters E:/ before quitting, so any state carried over into the next run would show in
		// the title below.
		Suite.select(b, "E:/");
		Suite.press(b, Main.quitCommand);
		Suite.menu();
		assertSame(null, chen_2.front());
		FileBrowser again = start();
		// A fresh start builds a new browser that shows the roots again.
		assertNotSame(b, again);
		assertEquals("/", Main.rootPath);
		assertEquals("/", again.getTitle());
	}

	@Test
	public void anIoFailureShowsAnError() throws Exception {
		File lang = Suite.folder("E:/Lang");
		Files.write(new File(lang, "broken.class").toPath(), Arrays.copyOf(new byte[] { (byte) 0xCA, (byte) 0xFE }, 2));
		lng(lang, "gone.lng", new String[] { "x" });
		FileBrowser b = open("Lang");
		Suite.highlight(b, "broken.class");
		// The file is deleted after it is highlighted, so the conversion runs on a row whose file
		// is gone and must end in an error alert.
		new File(lang, "broken.class").delete();
		Suite.press(b, Main.conversionCommand);
		assertEquals("Error", Suite.alert("").getTitle());
		Suite.dismiss();

		Suite.highlight(b, "gone.lng");
		new File(lang, "gone.lng").delete();
		Suite.select(b, "gone.lng"); // the file's own error, not a NullPointerException
		String error = Suite.alert("").getString();
		// The alert must show the file's own error rather than a NullPointerException.
		assertTrue(error, error.indexOf("NullPointerException") < 0);
		Suite.dismiss();
	}
}
