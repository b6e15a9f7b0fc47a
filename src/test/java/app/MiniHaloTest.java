/*
 * Runs the ZIP tool from the suite menu through its launcher, help and settings pages and its file
 * browser, checking each screen the user reaches. The browser tests lay out folders under E:, open
 * them with ZipTool.open and run commands on entries, checking both the files on disk and the list
 * shown; the static ListBrowser.currentPath tells where the browser stands. The last tests check
 * that a restart starts again at the drive list and that class files open in ClassViewer. The
 * @After hook ends the tool after each test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

import chen.chen_2;
import lib.TextBox;
import suite.Suite;

/** The ZIP tool's launcher, pages and file browser, as the user runs them from the suite menu. */
public class MiniHaloTest {

	@After
	public void exit() throws Exception {
		ZipTool.exit();
	}

	@Test
	public void launcherHelpAboutAndExit() throws Exception {
		Launcher launcher = ZipTool.start();
		// Suite.entries joins every entry's text, each followed by a bar.
		assertEquals("Single File Operations|Multi-file Operations|Help|About|Exit|", Suite.entries(launcher));
		Suite.select(launcher, "Help");
		Form help = (Form) Suite.current(lib.Form.class);
		assertEquals("Help", help.getTitle());
		Suite.press(help, "Back");
		Suite.current(launcher);
		Suite.select(launcher, "About");
		Form about = (Form) Suite.current(lib.Form.class);
		assertEquals("Software", about.getTitle());
		Suite.press(about, "Back");
		Suite.current(launcher);
		Suite.select(launcher, "Exit");
		Suite.menu();
		// Exit leaves the tool for the suite menu, and no program is then in front.
		assertSame(null, chen_2.front());
	}

	@Test
	public void browserListsDrivesFoldersFirstAndGoesUp() throws Exception {
		File t = Suite.folder("E:/browse");
		Suite.write(t, "a.txt", "a".getBytes());
		new File(t, "sub").mkdir();
		new File(t, "empty").mkdir();
		Suite.write(t, "sub/b.txt", "b".getBytes());
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		assertEquals("Select Drive:", browser.fileList.getTitle());
		// The two drives may come in either order, so the pattern accepts both.
		assertTrue(Suite.entries(browser.fileList).matches("(C:/\\|E:/\\||E:/\\|C:/\\|)"));
		ZipTool.open(browser, new String[] { "E:/", "browse/" });
		assertEquals("/E:/browse/", browser.fileList.getTitle());
		String entries = Suite.entries(browser.fileList);
		// Folders come before files; the two folders may be in either order.
		assertTrue(entries, entries.equals("sub/|empty/|a.txt|") || entries.equals("empty/|sub/|a.txt|"));
		assertTrue(browser.fileList.getImage(0) != null && browser.fileList.getImage(2) != null);

		ZipTool.run(browser, "empty/", "Open");
		Suite.alert("/E:/browse/empty/\nEmpty Directory");
		// The empty folder is not entered: the path stays at the parent.
		assertEquals("/E:/browse/", ListBrowser.currentPath);
		Suite.dismiss();

		ZipTool.run(browser, "sub/", "Open");
		assertEquals("b.txt|", Suite.entries(browser.fileList));
		Suite.press(browser.fileList, "Up");
		assertEquals("/E:/browse/", ListBrowser.currentPath);
		// From /E:/browse/ one Up reaches /E:/ and the next the drive list; one more Up there
		// leaves for the launcher.
		Suite.press(browser.fileList, "Up");
		Suite.press(browser.fileList, "Up");
		assertEquals("Select Drive:", browser.fileList.getTitle());
		Suite.press(browser.fileList, "Up");
		Suite.current(Launcher.instance);
	}

	@Test
	public void deleteAsksAndRemovesOnlyOnYes() throws Exception {
		File t = Suite.folder("E:/del");
		Suite.write(t, "keep.txt", "k".getBytes());
		Suite.write(t, "gone.txt", "g".getBytes());
		new File(t, "dir").mkdir();
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, new String[] { "E:/", "del/" });

		ZipTool.run(browser, "keep.txt", "Delete");
		Alert confirm = Suite.alert("Delete Files Identified");
		assertEquals("Confirm", confirm.getTitle());
		// No leaves the file in place.
		Suite.press(confirm, "No");
		assertTrue(new File(t, "keep.txt").exists());

		ZipTool.run(browser, "gone.txt", "Delete");
		Suite.press(Suite.alert("Delete Files Identified"), "Yes");
		assertFalse(new File(t, "gone.txt").exists());
		ZipTool.run(browser, "dir/", "Delete");
		Suite.press(Suite.alert("Delete Files Identified"), "Yes");
		assertFalse(new File(t, "dir").exists());
		Suite.current(browser.fileList);
		// After the deletions the list shows only the file left.
		assertEquals("keep.txt|", Suite.entries(browser.fileList));
	}

	@Test
	public void renameRenamesAndAnEmptyNameIsReported() throws Exception {
		File t = Suite.folder("E:/ren");
		Suite.write(t, "a.txt", "data".getBytes());
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, new String[] { "E:/", "ren/" });

		ZipTool.run(browser, "a.txt", "Rename");
		TextBox box = (TextBox) Suite.current(TextBox.class);
		assertEquals("a.txt", box.getString());
		box.setString("");
		Suite.press(box, "OK");
		Suite.alert("Enter New File Name");
		Thread.sleep(300);
		// Checked again 300 ms later, the alert is still shown, so it waits to be dismissed before
		// the rename box comes back.
		Suite.alert("Enter New File Name");
		Suite.dismiss();
		Suite.current(box);

		box.setString("b.txt");
		Suite.press(box, "OK");
		Suite.current(browser.fileList);
		assertTrue(new File(t, "b.txt").exists());
		assertFalse(new File(t, "a.txt").exists());
		assertEquals("b.txt|", Suite.entries(browser.fileList));
	}

	@Test
	public void libAndUnknownFilesShowTheirTips() throws Exception {
		File t = Suite.folder("E:/tips");
		Suite.write(t, "p.lib", new byte[1]);
		Suite.write(t, "q.xyz", new byte[1]);
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, new String[] { "E:/", "tips/" });
		// A .lib file is named as the plug-in file under a Tips alert, and an unknown extension
		// gets the cannot-open alert.
		ZipTool.run(browser, "p.lib", "Open");
		assertEquals("Tips", Suite.alert("This is the Software Plug-in File").getTitle());
		Suite.dismiss();
		ZipTool.run(browser, "q.xyz", "Open");
		Suite.alert("Can not Open Format!");
		Suite.dismiss();
	}

	@Test
	public void settingsFormOpensItsHelpTopics() throws Exception {
		Launcher launcher = ZipTool.start();
		Suite.select(launcher, "Single File Operations");
		Form settings = (Form) Suite.current(lib.Form.class);
		assertEquals("Single File Operations", settings.getTitle());
		String[] topics = { "Screenshot Button", "Key to Call Lights" };
		for (int i = 0; i < topics.length; i++) {
			Suite.press(settings, topics[i]);
			final Form settingsForm = settings;
			// Waits for a Form other than the settings one, since the topic page may appear a
			// moment after the press.
			Suite.waitFor(new Suite.Check() {
				public boolean ok() {
					return Suite.current() instanceof Form && Suite.current() != settingsForm;
				}
			});
			Form page = (Form) Suite.current();
			assertTrue(Suite.text(page).startsWith(topics[i]));
			Suite.press(page, "Back");
			Suite.current(settings);
		}
		Suite.press(settings, "Back");
		Suite.current(launcher);
	}

	@Test
	public void restartStartsFreshAtTheDriveList() throws Exception {
		Suite.write(Suite.folder("E:/fresh"), "f.txt", new byte[1]);
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, new String[] { "E:/", "fresh/" });
		ZipTool.exit();
		Launcher launcher = ZipTool.start();
		assertSame(launcher, Suite.current());
		browser = ZipTool.browser();
		// Before the exit the path was /E:/fresh/; after the restart it is back at / and the
		// browser again lists drives.
		assertEquals("/", ListBrowser.currentPath);
		assertEquals("Select Drive:", browser.fileList.getTitle());
	}

	@Test
	public void openingAClassFileShowsItsDumpAndBackReturns() throws Exception {
		File t = Suite.folder("E:/cls");
		// Foo.class is a whole class file; Bad.class differs in its first four bytes, the magic;
		// Short.class keeps only the first 40 bytes of Foo, so reading it ends early.
		java.nio.file.Files.write(new File(t, "Foo.class").toPath(), classfile.ClassFileTest.foo(0xCAFEBABE, null));
		java.nio.file.Files.write(new File(t, "Bad.class").toPath(), classfile.ClassFileTest.foo(0x12345678, null));
		java.nio.file.Files.write(new File(t, "Short.class").toPath(),
				java.util.Arrays.copyOf(classfile.ClassFileTest.foo(0xCAFEBABE, null), 40));
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, new String[] { "E:/", "cls/" });
		ZipTool.run(browser, "Foo.class", "Open");
		Form dump = (Form) Suite.current(ClassViewer.class);
		assertEquals("Foo.class", dump.getTitle());
		String text = Suite.text(dump);
		// The dump lists constants with their index and tag, and attributes such as SourceFile.
		assertTrue(text, text.indexOf("#7 = Long(5)(value = 1234567890123)") > 0 && text.indexOf("SourceFile(Foo.java)") > 0);
		String[][] bad = { { "Bad.class", "Error: Bad magic 12345678\n" }, { "Short.class", "Error: java.io.EOFException\n" } };
		for (String[] b : bad) {
			Suite.press(dump, "Back");
			// Back returns to a list whose delegate is a FileBrowser, and the browser is taken
			// again from the current screen rather than reused.
			Suite.waitFor(new Suite.Check() {
				public boolean ok() throws Exception {
					return Suite.current() instanceof lib.List && Suite.delegate(Suite.current()) instanceof FileBrowser;
				}
			});
			assertEquals("/E:/cls/", ListBrowser.currentPath);
			browser = (FileBrowser) Suite.delegate(Suite.current());
			ZipTool.run(browser, b[0], "Open");
			dump = (Form) Suite.current(ClassViewer.class);
			// For a file that cannot be read, the dump has a single StringItem with the error: the
			// wrong magic in hex, or the EOFException for the cut file.
			assertEquals(1, dump.size());
			assertEquals(b[1], ((javax.microedition.lcdui.StringItem) dump.get(0)).getText());
		}
	}
}
