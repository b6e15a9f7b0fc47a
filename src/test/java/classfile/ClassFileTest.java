/*
 * Drives the class-file viewer from menu row 4 against files written into the emulator's E:
 * storage. The tests cover folder browsing, the text viewer's paging, scrolling and search keys,
 * the dump of a .class file into a .dis file that the viewer then shows, and error alerts. A
 * second group parses bytes from foo directly with ClassFile and ConstantPool, with no screen
 * involved. Tests recreate E:/cf through Suite.folder, and exit presses the viewer's Exit so the
 * next test starts at the suite menu.
 */
package classfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;

import chen.chen_2;
import suite.Suite;

/** The class-file viewer (menu row 4): browsing, the text viewer and class-file dumps. */
public class ClassFileTest {

	@After
	public void exit() throws Exception {
		// Returns the running suite; the viewer's Exit is pressed only when a
		// classfile.dzanis.dzanis is in front.
		Suite.start();
		if (chen_2.front() instanceof classfile.dzanis.dzanis)
			Suite.press((Menu) Suite.field(chen_2.front(), "menu"), "Exit");
		Suite.menu();
	}

	static Menu menu() throws Exception {
		return (Menu) Suite.current(Menu.class);
	}

	static Menu start() throws Exception {
		Suite.start();
		// Each start lands on a Menu; after Exit it is a new one at the roots.
		Suite.choose(4);
		return menu();
	}

	/** An old-format class Foo: a String constant, a long constant and a SourceFile attribute. */
	public static byte[] foo(int magic, byte[] extraAttribute) throws Exception {
		// Magic, minor 0, major 50 and a pool count of 12: slots run 1 to 11 because slot 0 is
		// unused and the Long fills two. writeUTF writes the two-byte length a Utf8 entry needs.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(magic);
		out.writeShort(0);
		out.writeShort(50);
		out.writeShort(12);
		out.writeByte(1); out.writeUTF("Foo"); // 1
		out.writeByte(7); out.writeShort(1); // 2
		out.writeByte(1); out.writeUTF("java/lang/Object"); // 3
		out.writeByte(7); out.writeShort(3); // 4
		out.writeByte(1); out.writeUTF("hello"); // 5
		out.writeByte(8); out.writeShort(5); // 6
		out.writeByte(5); out.writeLong(1234567890123L); // 7 and 8
		out.writeByte(1); out.writeUTF("SourceFile"); // 9
		out.writeByte(1); out.writeUTF("Foo.java"); // 10
		out.writeByte(1); out.writeUTF("Custom"); // 11
		// Access flags, this class #2, super #4, then zero interfaces, fields and methods.
		out.writeShort(0x21);
		out.writeShort(2);
		out.writeShort(4);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(extraAttribute == null ? 1 : 2);
		if (extraAttribute != null) {
			// The optional attribute is named by #11 and comes before SourceFile, so the parser
			// must skip its bytes to reach SourceFile.
			out.writeShort(11);
			out.writeInt(extraAttribute.length);
			out.write(extraAttribute);
		}
		// SourceFile's body is two bytes long: index #10.
		out.writeShort(9);
		out.writeInt(2);
		out.writeShort(10);
		return b.toByteArray();
	}

	static TextViewer viewer() throws Exception {
		final TextViewer v = (TextViewer) Suite.current(TextViewer.class);
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return v.lines[0] != null;
			}
		});
		return v;
	}

	static void key(Displayable canvas, final int code) throws Exception {
		Suite.key(canvas, code);
	}

	@Test
	public void menuBrowsesAndAUtf8FileShowsWithoutItsBom() throws Exception {
		File t = Suite.folder("E:/cf");
		// The BOM must not reach the first line. '8' then '1' returns to the top, and the up key
		// -1 at the top leaves it there.
		Files.write(new File(t, "u.txt").toPath(), ("\uFEFFПривет, мир\nHello\nЕщё строка\n").getBytes("UTF-8"));
		Menu menu = start();
		assertEquals("/", menu.getTitle());
		// Entries are joined with '|', so "E:/|" matches a whole entry.
		assertTrue(Suite.entries(menu).indexOf("E:/|") >= 0);
		Suite.select(menu, "E:/");
		assertEquals("..", menu.getString(0));
		Suite.select(menu, "cf/");
		assertEquals("E:/cf/", menu.getTitle());
		Suite.select(menu, "u.txt");
		TextViewer v = viewer();
		assertEquals("Привет, мир\n", v.lines[0]);
		key(v, '8');
		key(v, '1');
		assertEquals("Привет, мир\n", v.lines[0]);
		key(v, -1);
		assertEquals("Привет, мир\n", v.lines[0]);
		// Key -7 leaves the viewer for the same Menu with row 0 selected.
		key(v, -7);
		Suite.current(menu);
		assertEquals(0, menu.getSelectedIndex());
		Suite.select(menu, "..");
		Suite.select(menu, "..");
		assertEquals("/", menu.getTitle());
	}

	static File windows1251(File t) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 80; i++)
			text.append(i == 40 || i == 60 ? "Ёлка и иголка " : "Строка ").append(i).append('\n');
		File w = new File(t, "w.txt");
		Files.write(w.toPath(), text.toString().getBytes("windows-1251"));
		return w;
	}

	@Test
	public void aWindows1251FileScrollsAndPages() throws Exception {
		File w = windows1251(Suite.folder("E:/cf"));
		Menu menu = start();
		Suite.select(menu, "E:/");
		Suite.select(menu, "cf/");
		Suite.select(menu, "w.txt");
		TextViewer v = viewer();
		assertEquals("Строка 0\n", v.lines[0]);
		key(v, '8');
		assertEquals("Строка 1\n", v.lines[0]);
		key(v, '2');
		assertEquals("Строка 0\n", v.lines[0]);
		int bottom = v.bottomOffset;
		key(v, '6');
		// '6' pages so that the old bottom offset becomes the top, and '4' pages back to 0.
		assertEquals(bottom, v.topOffset);
		key(v, '4');
		assertEquals(0, v.topOffset);
		key(v, '7');
		// '7' jumps to an offset three bytes before the file's end, and '1' back to 0.
		assertEquals((int) w.length() - 3, v.topOffset);
		key(v, '1');
		assertEquals(0, v.topOffset);
	}

	@Test
	public void holdingNineSearchesAndReleasingFindsAgain() throws Exception {
		windows1251(Suite.folder("E:/cf"));
		Menu menu = start();
		Suite.select(menu, "E:/");
		Suite.select(menu, "cf/");
		Suite.select(menu, "w.txt");
		final TextViewer v = viewer();
		key(v, '9'); // find again before any search: nothing moves
		assertEquals(0, v.topOffset);
		// keyRepeated runs on the event thread like a held key and opens the Search box.
		Suite.onEventThread(new Runnable() {
			public void run() {
				v.keyRepeated('9');
			}
		});
		lib.TextBox box = (lib.TextBox) Suite.current(lib.TextBox.class);
		assertEquals("Search", box.getTitle());
		box.setString("Ёлка");
		Suite.press(box, v.okCommand);
		Suite.current(v);
		assertEquals("Ёлка и иголка 40\n", v.lines[0]);
		key(v, '9');
		assertEquals("Ёлка и иголка 60\n", v.lines[0]);
		key(v, '9');
		assertEquals("Ёлка и иголка 60\n", v.lines[0]);

		Suite.onEventThread(new Runnable() {
			public void run() {
				v.keyRepeated('9');
			}
		});
		box = (lib.TextBox) Suite.current(lib.TextBox.class);
		// The box keeps the last query.
		assertEquals("Ёлка", box.getString());
		box.setString("nowhere");
		Suite.press(box, v.okCommand);
		// An unmatched query leaves the box in front; after Back the viewer has not moved.
		Thread.sleep(200);
		assertSame(box, Suite.current());
		Suite.press(box, "Back");
		Suite.current(v);
		assertEquals("Ёлка и иголка 60\n", v.lines[0]);
		int n = v.lines.length;
		key(v, '8'); // after Back, scrolling goes on below the page
		assertEquals("Строка " + (61 + n - 1) + "\n", v.lines[n - 1]);
	}

	@Test
	public void aClassFileIsDumpedIntoADisFileAndShown() throws Exception {
		File t = Suite.folder("E:/cf");
		Files.write(new File(t, "Foo.class").toPath(), foo(0xCAFEBABE, null));
		// The stale dump is longer than the new one, so the endsWith check below also shows that
		// its tail is gone.
		Files.write(new File(t, "Foo.dis").toPath(), "an older dump that is much longer than the new one, or is it".getBytes());
		Menu menu = start();
		Suite.select(menu, "E:/");
		Suite.select(menu, "cf/");
		Suite.select(menu, "Foo.class");
		TextViewer v = viewer();
		assertEquals("Foo.dis", v.fileName);
		assertEquals("UTF-8", v.encoding);
		String dump = new String(Files.readAllBytes(new File(t, "Foo.dis").toPath()), "UTF-8");
		assertTrue(dump, dump.startsWith("version 50.0\nconstant pool 12\n#1 = Utf8(1)(value = Foo)\n"));
		// "#7 = Long" followed directly by "#9 = " shows that slot 8 prints nothing.
		assertTrue(dump, dump.indexOf("#6 = String(8)(string = 5)\n#7 = Long(5)(value = 1234567890123)\n#9 = ") > 0);
		assertTrue(dump, dump.endsWith("attributes 1\nSourceFile(Foo.java)\n"));
		assertEquals("version 50.0\n", v.lines[0]);
	}

	@Test
	public void aBadClassFileShowsAnErrorAndWritesNoDump() throws Exception {
		File t = Suite.folder("E:/cf");
		Files.write(new File(t, "Bad.class").toPath(), foo(0xCAFEBABF, null));
		// Cut at 40 bytes, the pool ends early and reading fails with EOFException.
		Files.write(new File(t, "Short.class").toPath(), java.util.Arrays.copyOf(foo(0xCAFEBABE, null), 40));
		new File(t, "gone").mkdir();
		Menu menu = start();
		Suite.select(menu, "E:/");
		Suite.select(menu, "cf/");
		Suite.select(menu, "Bad.class");
		// Bad magic shows its value in hex and writes no .dis file.
		Alert alert = Suite.alert("Bad magic cafebabf");
		assertEquals("Error", alert.getTitle());
		assertFalse(new File(t, "Bad.dis").exists());
		Suite.dismiss();
		Suite.current(menu);
		Suite.select(menu, "Short.class");
		assertEquals("java.io.EOFException", Suite.alert("EOFException").getString());
		Suite.dismiss();
		Suite.current(menu);

		// a folder replaced by a file: the listing error stays in front
		new File(t, "gone").delete();
		Files.write(new File(t, "gone").toPath(), new byte[1]);
		Suite.select(menu, "gone/");
		alert = Suite.alert("Not a directory");
		Thread.sleep(500);
		// Half a second later the listing error is still the current screen.
		assertSame(alert, Suite.current());
	}

	@Test
	public void exitEndsTheProgramAndItStartsFreshAtTheRoots() throws Exception {
		Suite.folder("E:/cf");
		Menu menu = start();
		Suite.select(menu, "E:/");
		Suite.press(menu, "Exit");
		Suite.menu();
		assertSame(null, chen_2.front());
		Menu again = start();
		assertNotSame(menu, again);
		assertEquals("/", again.getTitle());
	}

	// The parser's rules

	static ClassFile parse(byte[] bytes) throws Exception {
		// Parses in memory, with no emulator needed.
		return new ClassFile(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void longAndDoubleTakeTwoSlotsAndUnknownAttributesAreSkipped() throws Exception {
		String[] lines = parse(foo(0xCAFEBABE, new byte[] { 1, 2, 3 })).lines();
		String all = String.join("\n", lines);
		assertFalse(all, all.indexOf("#8 = ") >= 0);
		assertTrue(all, all.indexOf("#9 = Utf8(1)(value = SourceFile)") > 0);
		// An attribute the parser does not know is listed by name and length after the count.
		assertTrue(all, all.endsWith("attributes 2\nAttribute(name = Custom, length = 3)\nSourceFile(Foo.java)"));
	}

	@Test
	public void aWrongTagAtAnIndexIsAnError() throws Exception {
		ConstantPool pool = new ConstantPool(new DataInputStream(new ByteArrayInputStream(
				new byte[] { 0, 4, 5, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1, 'x' })));
		assertEquals("x", ((Utf8Constant) pool.getEntry(3, (byte) 1)).value);
		// Slot 0 is unused, 1 holds a Long, 2 is the Long's second half and 4 is past the count,
		// so none can be read as Utf8.
		int[] bad = { 0, 1, 2, 4 };
		for (int i = 0; i < bad.length; i++)
			try {
				pool.getEntry(bad[i], (byte) 1);
				fail("entry " + bad[i]);
			} catch (ConstantPoolException e) {
			}
		try {
			pool.getEntry(3, (byte) 8);
			fail("a Utf8 entry is not a String");
		} catch (ConstantPoolException e) {
		}
		try {
			// Pool count 2 with tag 15 at slot 1: that tag is not one the parser accepts, so it
			// throws ConstantPoolException.
			parse(new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE, 0, 0, 0, 50, 0, 2, 15, 1, 0, 1 });
			fail("tag 15");
		} catch (ConstantPoolException e) {
		}
	}
}
