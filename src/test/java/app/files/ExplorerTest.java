/*
 * Drives the file explorer end to end through its own screens. Each test first lays out folders
 * and files on the E:/ drive with Suite helpers and starts the app with Explorer.start. It then
 * moves through the lists with Explorer.open, select, run and press, and checks the files on disk
 * and the rows, titles and alerts that appear. Copies, moves and deletes finish after the key
 * press returns, so the tests wait with waitExists, waitFor, settle or a short sleep before they
 * read the disk. The @After hook exits the app so that the next test starts its own Main.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import suite.Suite;

/** The Mobile File Explorer's browsing and file operations, as the user runs them. */
public class ExplorerTest {

	/**
	 * JUnit runs this after every test, failed ones included, so an app left open by one test is
	 * closed before the next one starts.
	 */
	@After
	public void exit() throws Exception {
		Explorer.exit();
	}

	/**
	 * The generator is seeded with the length, so a given size yields the same bytes on every run.
	 * Random content also shows a copy that drops, repeats or reorders blocks, which a run of
	 * equal bytes would hide.
	 */
	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return b;
	}

	static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void rootListFoldersUpAndMyPhone() throws Exception {
		// A file, plus a subfolder holding one picture, gives the listing both a file row and a
		// folder row to check.
		File t = Suite.folder("E:/xb");
		Suite.write(t, "a.txt", "a".getBytes());
		new File(t, "sub").mkdir();
		Suite.write(t, "sub/b.png", new byte[1]);
		Main m = Explorer.start();
		String roots = Suite.entries(m.rootList);
		// The drive E:/ must be listed, and the two fixed entries must come last. The message
		// prints the whole row string if the check fails.
		assertTrue(roots, roots.endsWith("Control Panel|About this program|") && roots.indexOf("E:/|") >= 0);
		assertEquals(System.getProperty("microedition.platform"), m.rootList.getTitle());

		Explorer.open("E:/", new String[] { "xb/" });
		// The first row, "...", is the way up; only the first four characters are compared, so the
		// order of the rows after it does not matter.
		assertEquals("...|", Suite.entries(m.filesList).substring(0, 4));
		// Folder rows carry an icon.
		assertTrue(m.filesList.getImage(Suite.highlight(m.filesList, "sub/")) != null);
		Explorer.select("sub/");
		// Explorer.screen waits for the screen with this title; a folder's list is titled with its
		// full path and a leading slash.
		Explorer.screen("/E:/xb/sub/");
		assertEquals("...|b.png|", Suite.entries(m.filesList));
		Explorer.select("...");
		Explorer.screen("/E:/xb/");
		// Back goes up one folder, and from the top of the drive it goes back to the root list.
		Suite.press(m.filesList, Main.back);
		Explorer.screen("/E:/");
		Suite.press(m.filesList, Main.back);
		Suite.current(m.rootList);

		Explorer.open("E:/", new String[] { "xb/" });
		// My phone jumps straight from a nested folder to the root list.
		Suite.press(m.filesList, Main.myPhone);
		Suite.current(Main.main.rootList);
	}

	@Test
	public void copyAndMoveFilesAndFolders() throws Exception {
		// taken.bin is written into both folders with different contents, so a paste onto an
		// existing name can be told apart from an overwrite.
		File from = Suite.folder("E:/xc/from");
		File to = Suite.folder("E:/xc/to");
		byte[] small = "tiny".getBytes();
		// A 150000-byte file next to a tiny one covers both small and large copies.
		byte[] big = bytes(150000);
		Suite.write(from, "small.txt", small);
		Suite.write(from, "big.bin", big);
		Suite.write(from, "dir/inner/deep.txt", small);
		Suite.write(from, "dir/top.bin", big);
		Suite.write(to, "taken.bin", small);
		Suite.write(from, "taken.bin", big);
		Main m = Explorer.start();

		// Each round opens the source, chooses Copy on one entry, opens the target and presses
		// Paste. The third round copies a whole folder tree.
		String[][] copies = { { "small.txt" }, { "big.bin" }, { "dir/" } };
		for (int i = 0; i < copies.length; i++) {
			Explorer.open("E:/", new String[] { "xc/", "from/" });
			Explorer.run(copies[i][0], Main.copy);
			Explorer.open("E:/", new String[] { "xc/", "to/" });
			Suite.press(m.filesList, Main.paste);
			// Lets the paste get under way before the next round changes folders.
			Explorer.settle();
		}
		// The tree copy is the last to finish. waitExists returns once the file is present, and
		// the pause gives the copy time to finish writing before the contents are compared.
		Explorer.waitExists(new File(to, "dir/top.bin"), true);
		Thread.sleep(500);
		assertArrayEquals(small, read(new File(to, "small.txt")));
		assertArrayEquals(big, read(new File(to, "big.bin")));
		assertArrayEquals(small, read(new File(to, "dir/inner/deep.txt")));
		assertArrayEquals(big, read(new File(to, "dir/top.bin")));
		// Copying leaves the source in place.
		assertTrue(new File(from, "dir/top.bin").exists());
		Explorer.open("E:/", new String[] { "xc/", "from/" });
		Explorer.run("taken.bin", Main.copy);
		Explorer.open("E:/", new String[] { "xc/", "to/" });
		Suite.press(m.filesList, Main.paste);
		Suite.alert("taken.bin"); // an existing name is reported, not copied over
		// The target still holds the small bytes that were there before.
		assertArrayEquals(small, read(new File(to, "taken.bin")));
		Suite.dismiss();

		// The target is emptied apart from a small taken.bin, so in the move rounds only the third
		// entry meets a name that already exists.
		Suite.delete(to);
		to.mkdirs();
		Suite.write(to, "taken.bin", small);
		// In these rounds Cut marks the entry, and the remove command in the target folder carries
		// out the move.
		String[] moves = { "small.txt", "dir/", "taken.bin" };
		for (int i = 0; i < moves.length; i++) {
			Explorer.open("E:/", new String[] { "xc/", "from/" });
			Explorer.run(moves[i], Main.cut);
			Explorer.open("E:/", new String[] { "xc/", "to/" });
			Suite.press(m.filesList, Main.remove);
			Explorer.settle();
		}
		// The alert comes from the third move, onto the existing taken.bin.
		Suite.alert("taken.bin");
		assertArrayEquals(small, read(new File(to, "small.txt")));
		assertArrayEquals(big, read(new File(to, "dir/top.bin")));
		assertArrayEquals(small, read(new File(to, "dir/inner/deep.txt")));
		assertArrayEquals("an existing name keeps the source", big, read(new File(from, "taken.bin")));
		assertArrayEquals(small, read(new File(to, "taken.bin")));
		Suite.dismiss();
	}

	@Test
	public void markModeCopiesMovesAndDeletesTheCheckedEntries() throws Exception {
		File from = Suite.folder("E:/xm/from");
		File to = Suite.folder("E:/xm/to");
		Suite.write(from, "a.txt", "a".getBytes());
		Suite.write(from, "d/b.txt", "b".getBytes());
		Suite.write(from, "keep.txt", "k".getBytes());
		Main m = Explorer.start();

		Explorer.open("E:/", new String[] { "xm/", "from/" });
		// Mark keeps the folder's path title but puts a new list object in Main.main.filesList, so
		// the list is fetched from there again each time instead of using m.filesList.
		Suite.press(m.filesList, Main.mark);
		Explorer.screen("/E:/xm/from/");
		Suite.press(m.filesList, Main.refresh); // relisting keeps the count of rows
		List marked = Main.main.filesList;
		// The mark list has no "..." row.
		assertEquals(-1, Suite.entries(marked).indexOf("..."));
		// Passing true to setSelectedIndex ticks a row in the multiple-choice list; a.txt and the
		// folder d/ are ticked, and keep.txt is left unticked.
		marked.setSelectedIndex(Suite.highlight(marked, "a.txt"), true);
		marked.setSelectedIndex(Suite.highlight(marked, "d/"), true);
		Suite.press(marked, Main.copy);
		Explorer.open("E:/", new String[] { "xm/", "to/" });
		Suite.press(Main.main.filesList, Main.paste);
		Explorer.waitExists(new File(to, "d/b.txt"), true);
		Explorer.waitExists(new File(to, "a.txt"), true);
		// Only the ticked entries are pasted.
		assertFalse(new File(to, "keep.txt").exists());

		Suite.delete(to);
		to.mkdirs();
		Explorer.open("E:/", new String[] { "xm/", "from/" });
		Suite.press(Main.main.filesList, Main.mark);
		Explorer.screen("/E:/xm/from/");
		marked = Main.main.filesList;
		marked.setSelectedIndex(Suite.highlight(marked, "a.txt"), true);
		marked.setSelectedIndex(Suite.highlight(marked, "d/"), true);
		Suite.press(marked, Main.cut);
		Explorer.open("E:/", new String[] { "xm/", "to/" });
		Suite.press(Main.main.filesList, Main.remove);
		// A marked cut followed by remove in the target takes the ticked entries away from the
		// source.
		Explorer.waitExists(new File(from, "d"), false);
		Explorer.waitExists(new File(from, "a.txt"), false);
		assertTrue(new File(to, "d/b.txt").exists() && new File(to, "a.txt").exists());

		// Delete with Back first: nothing goes, then Remove2 deletes the checked entries
		Explorer.open("E:/", new String[] { "xm/", "to/" });
		// Pass 0 answers the warning with Back, and pass 1 confirms it with Remove2.
		for (int pass = 0; pass < 2; pass++) {
			Suite.press(Main.main.filesList, Main.mark);
			Explorer.screen("/E:/xm/to/");
			marked = Main.main.filesList;
			marked.setSelectedIndex(Suite.highlight(marked, "a.txt"), true);
			marked.setSelectedIndex(Suite.highlight(marked, "d/"), true);
			Suite.press(marked, Main.delete);
			Form warning = (Form) Explorer.screen("Warning!");
			Suite.press(warning, pass == 0 ? "Back" : "Remove2");
			if (pass == 0) {
				Explorer.screen("/E:/xm/to/");
				assertTrue(new File(to, "a.txt").exists());
				// The order of the two rows is not fixed, so the string is normalised first. For
				// example, "...|a.txt|d/|" becomes "...|d/|a.txt|".
				assertEquals("...|d/|a.txt|", Suite.entries(Main.main.filesList).replace("a.txt|d/|", "d/|a.txt|"));
			}
		}
		Explorer.waitExists(new File(to, "a.txt"), false);
		Explorer.waitExists(new File(to, "d"), false);
		// Closes the alert that the delete left on screen.
		Suite.dismiss();

		// Update leaves mark mode
		Explorer.open("E:/", new String[] { "xm/", "from/" });
		Suite.press(Main.main.filesList, Main.mark);
		Explorer.screen("/E:/xm/from/");
		List markList = Main.main.filesList;
		Suite.press(markList, Main.cancel);
		Explorer.screen("/E:/xm/from/");
		assertNotSame(markList, Main.main.filesList);
		// a.txt and d/ were moved away earlier, so only keep.txt is left to list.
		assertEquals("...|keep.txt|", Suite.entries(Main.main.filesList));

		// a single copy after a marked copy that was not pasted pastes the single file
		Suite.write(from, "one.txt", "1".getBytes());
		Suite.press(Main.main.filesList, Main.mark);
		Explorer.screen("/E:/xm/from/");
		marked = Main.main.filesList;
		marked.setSelectedIndex(Suite.highlight(marked, "keep.txt"), true);
		Suite.press(marked, Main.copy);
		Explorer.screen("/E:/xm/from/");
		// This single copy comes after the marked copy of keep.txt and takes its place, so the
		// paste below brings only one.txt.
		Explorer.run("one.txt", Main.copy);
		Explorer.open("E:/", new String[] { "xm/", "to/" });
		Suite.press(Main.main.filesList, Main.paste);
		Explorer.waitExists(new File(to, "one.txt"), true);
		Explorer.settle();
		assertFalse(new File(to, "keep.txt").exists());
	}

	@Test
	public void renameDeleteAndCreate() throws Exception {
		File t = Suite.folder("E:/xr");
		Suite.write(t, "old.txt", "x".getBytes());
		Suite.write(t, "full/f.txt", "x".getBytes());
		Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xr/" });

		// Rename on a folder fills the box with its name without the trailing slash. Back closes
		// the box and renames nothing.
		Explorer.run("full/", Main.rename);
		lib.TextBox box = (lib.TextBox) Suite.current(lib.TextBox.class);
		assertEquals("full", box.getString());
		Suite.press(box, "Back");
		Explorer.screen("/E:/xr/");
		Explorer.run("old.txt", Main.rename);
		box = (lib.TextBox) Suite.current(lib.TextBox.class);
		box.setString("new.txt");
		// The Perminova command on the box confirms the new name.
		Suite.press(box, "Perminova");
		Explorer.waitExists(new File(t, "new.txt"), true);
		assertFalse(new File(t, "old.txt").exists());
		Explorer.screen("/E:/xr/"); // the parent folder is listed again

		Explorer.open("E:/", new String[] { "xr/" });
		Explorer.run("full/", Main.delete);
		// A folder that is not empty gets the Prevent Deletion! screen, and Remove2 goes ahead
		// with the delete.
		Suite.press(Explorer.screen("Prevent Deletion!"), "Remove2");
		Explorer.waitExists(new File(t, "full"), false);
		Suite.alert("Being uninstalled...");
		Suite.dismiss();

		Explorer.open("E:/", new String[] { "xr/" });
		Suite.press(m.filesList, Main.createDir);
		box = (lib.TextBox) Suite.current(lib.TextBox.class);
		box.setString("made");
		Suite.press(box, "Create");
		Explorer.waitExists(new File(t, "made"), true);
		Explorer.screen("/E:/xr/");
		// The row is checked at an index above 0 because row 0 is "...". Polling is used because
		// the list is refilled after the create returns.
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return Suite.entries(Main.main.filesList).indexOf("made/|") > 0;
			}
		});
		// Creating the same folder name a second time raises an error alert and creates nothing.
		Suite.press(m.filesList, Main.createDir);
		box = (lib.TextBox) Suite.current(lib.TextBox.class);
		box.setString("made");
		Suite.press(box, "Create");
		Suite.alert("Error. The folder already exists!");
		Suite.dismiss();

		Explorer.open("E:/", new String[] { "xr/" });
		Suite.press(m.filesList, Main.createFile);
		box = (lib.TextBox) Suite.current(lib.TextBox.class);
		box.setString("empty.txt");
		Suite.press(box, "Create");
		Explorer.waitExists(new File(t, "empty.txt"), true);
		// A new file is created with zero bytes.
		assertEquals(0, new File(t, "empty.txt").length());
		Explorer.open("E:/", new String[] { "xr/" });
		Suite.press(m.filesList, Main.createFile);
		box = (lib.TextBox) Suite.current(lib.TextBox.class);
		box.setString("empty.txt");
		Suite.press(box, "Create");
		Suite.alert("Such file already exists");
		Suite.dismiss();
	}

	@Test
	public void propertiesShowAndKeepAttributes() throws Exception {
		File t = Suite.folder("E:/xp");
		// 3000 bytes is 2.93 KB, yet the form below shows "2.0 Kb": only whole kilobytes are
		// shown.
		File f = Suite.write(t, "p.txt", bytes(3000));
		new File(t, "dir").mkdir();
		Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xp/" });

		Explorer.run("p.txt", Main.properties);
		Form props = (Form) Explorer.screen("Properties p.txt");
		String text = Suite.text(props);
		assertTrue(text, text.startsWith("File Size: 2.0 Kb\nDate Change: "));
		// For a file the tick group is item 2 of the form. The first two boxes are ticked and the
		// third is not.
		ChoiceGroup ticks = (ChoiceGroup) props.get(2);
		assertTrue(ticks.isSelected(0) && ticks.isSelected(1) && !ticks.isSelected(2));
		// The POSIX permission bits are read before OK and compared after it, so confirming with
		// the ticks unchanged must leave the file's permissions as they were.
		Object bits = Files.getPosixFilePermissions(f.toPath());
		Suite.press(props, "OK");
		assertEquals(bits, Files.getPosixFilePermissions(f.toPath()));

		Explorer.open("E:/", new String[] { "xp/" });
		Explorer.run("dir/", Main.properties);
		props = (Form) Explorer.screen("Properties dir/");
		assertTrue(Suite.text(props).indexOf("Folder Size: 0 ") > 0);
		// For a folder the tick group is item 4.
		ticks = (ChoiceGroup) props.get(4);
		assertTrue(ticks.isSelected(0) && ticks.isSelected(1));
		bits = Files.getPosixFilePermissions(new File(t, "dir").toPath());
		Suite.press(props, "OK");
		assertEquals(bits, Files.getPosixFilePermissions(new File(t, "dir").toPath()));
		Explorer.screen("/E:/xp/");

		Explorer.run("...", Main.properties); // the memory card's totals
		text = Suite.text((Form) Explorer.screen("Properties ..."));
		// The text must give a disk space greater than zero.
		assertTrue(text, text.startsWith("Disk Space: ") && !text.startsWith("Disk Space: 0 "));
	}

	@Test
	public void pathListsTheTypedFolderAndCancelRelists() throws Exception {
		File t = Suite.folder("E:/xq");
		Suite.write(t, "in/q.txt", "q".getBytes());
		Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xq/" });
		// The path command opens a text box; typing a full path and pressing enter lists that
		// folder.
		Suite.press(m.filesList, Main.pathCommand);
		lib.TextBox box = (lib.TextBox) Explorer.screen(Main.PATH);
		box.setString("/E:/xq/in/");
		Suite.press(box, Main.enter);
		Explorer.screen("/E:/xq/in/");
		assertEquals("...|q.txt|", Suite.entries(m.filesList));
		// A file written after the folder was listed shows up only after Refresh, which refills
		// the list later, so the test polls for it.
		Suite.write(t, "in/r.txt", "r".getBytes());
		Suite.press(m.filesList, Main.refresh);
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return Suite.entries(Main.main.filesList).indexOf("r.txt|") > 0;
			}
		});
	}

	@Test
	public void cutWritesTheByteRangeAsANewFile() throws Exception {
		File t = Suite.folder("E:/xk");
		File out = Suite.folder("E:/xk2");
		// The start and end fields count in KB. For a start of 2 and an end of 5, the part is
		// bytes 2048 up to 5120 of this 10240-byte file, that is 3072 bytes, which matches the
		// expected array below.
		byte[] data = bytes(10 * 1024);
		Suite.write(t, "src.bin", data);
		Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xk/" });
		Explorer.run("src.bin", Main.recut);
		Form form = (Form) Explorer.screen("Cut");
		FileCutter cutter = m.saveDialog;
		cutter.startField.setString("2");
		cutter.endField.setString("5");
		cutter.nameField.setString("part.bin");

		// Choose Path: browse, then "Save here" fills the path
		final FileCutter choose = cutter;
		// The choose-path item's command is fired on the event thread, as a key press would do. It
		// leaves the form and opens the root list for browsing.
		Suite.onEventThread(new Runnable() {
			public void run() {
				choose.commandAction(choose.itemOkCommand, choose.chooseItem);
			}
		});
		Suite.current(m.rootList);
		Explorer.open("E:/", new String[] { "xk2/" });
		// Save here returns to the Cut form with the browsed folder written into the path field.
		Suite.press(m.filesList, Main.savethis);
		Suite.current(form);
		assertEquals("E:/xk2/", cutter.pathField.getString());

		Suite.press(form, "OK");
		File part = new File(out, "part.bin");
		Explorer.waitExists(part, true);
		Explorer.screen("/E:/xk2/");
		byte[] expected = new byte[3 * 1024];
		System.arraycopy(data, 2048, expected, 0, expected.length);
		assertArrayEquals(expected, read(part));

		// the default range, 0 to 1000 KB, ends at the end of this 10 KB file
		Explorer.open("E:/", new String[] { "xk/" });
		Explorer.run("src.bin", Main.recut);
		Form whole = (Form) Explorer.screen("Cut");
		// Only the path is set; the name field keeps the source's name, src.bin.
		m.saveDialog.pathField.setString("E:/xk2/");
		Suite.press(whole, "OK");
		Explorer.waitExists(new File(out, "src.bin"), true);
		Explorer.screen("/E:/xk2/");
		assertArrayEquals(data, read(new File(out, "src.bin")));
	}

	@Test
	public void controlPanelIconSizeIsKeptAndDeviceInfoShows() throws Exception {
		Main m = Explorer.start();
		Suite.select(m.rootList, Main.MANAGEMENT_PANEL);
		List panel = (List) Explorer.screen(Main.MANAGEMENT_PANEL);
		Suite.select(panel, Main.INFO);
		Form info = (Form) Explorer.screen("Device info");
		assertTrue(Suite.text(info).startsWith("Device: "));
		Suite.press(info, Main.back);
		Suite.current(panel);
		Suite.select(panel, Main.ICON_SIZE);
		List sizes = (List) Explorer.screen(Main.ICON_SIZE);
		// Choosing a size goes back to the root list and changes the image folder, and the icons
		// are redrawn at 16 pixels wide.
		Suite.select(sizes, "16x16");
		Suite.current(Main.main.rootList);
		assertEquals("/16x16/", Main.imageDir);
		assertEquals(16, Main.main.rootList.getImage(0).getWidth());
		Explorer.exit();

		// After an exit and a new start, the 16x16 choice is still in force.
		m = Explorer.start();
		assertEquals("/16x16/", Main.imageDir);
		Suite.select(m.rootList, Main.MANAGEMENT_PANEL);
		panel = (List) Explorer.screen(Main.MANAGEMENT_PANEL);
		Suite.select(panel, Main.ICON_SIZE);
		// Choosing 24x24 switches the icons back to 24 pixels wide.
		Suite.select((List) Explorer.screen(Main.ICON_SIZE), "24x24");
		Suite.current(Main.main.rootList);
		assertEquals(24, Main.main.rootList.getImage(0).getWidth());
		Suite.select(Main.main.rootList, Main.MANAGEMENT_PANEL);
		// Back from the panel returns to the root list.
		Suite.press(Explorer.screen(Main.MANAGEMENT_PANEL), Main.back);
		Suite.current(Main.main.rootList);
	}

	@Test
	public void aboutShowsItsTextAndBackReturns() throws Exception {
		Main m = Explorer.start();
		Suite.select(m.rootList, "About this program");
		// The About form is looked up by its own title.
		Form about = (Form) Explorer.screen("Помощь");
		assertTrue(Suite.text(about).startsWith("Mobile File Explorer"));
		Suite.press(about, Main.backToList);
		Suite.current(m.rootList);
	}

	@Test
	public void exitAndStartAgainGivesAFreshRootList() throws Exception {
		Main first = Explorer.start();
		// The first app is left inside a drive before it exits.
		Explorer.open("E:/", new String[0]);
		Explorer.exit();
		Main second = Explorer.start();
		assertNotSame(first, second);
		assertEquals("My phone", Main.MY_PHONE);
		// After the restart, the navigator's current screen is the new root list, not the folder
		// the first app had open.
		assertTrue(Navigator.getCurrent() == second.rootList);
	}

	@Test
	public void smallFilesAndMovesOntoExistingNamesAreSafe() throws Exception {
		File t = Suite.folder("E:/xs");
		Suite.write(t, "one.txt", "1".getBytes());
		Suite.write(t, "dest/one.txt", "2".getBytes());
		Suite.write(t, "tree/a/b.txt", "3".getBytes());
		Suite.write(t, "dest/tree/a/b.txt", "4".getBytes());
		Main m = Explorer.start();
		Main.main.fileOps.fileOps.startMoveFile("file:///E:/xs/one.txt", "file:///E:/xs/dest/one.txt");
		Suite.alert("one.txt");
		Suite.dismiss();
		// For a folder, the alert names the inner file whose name already exists in the target
		// tree.
		Main.main.fileOps.fileOps.startMoveFolder("file:///E:/xs/tree/", "file:///E:/xs/dest/tree/");
		Suite.alert("b.txt");
		Suite.dismiss();
		assertTrue("a failed move keeps the source", new File(t, "one.txt").exists() && new File(t, "tree/a/b.txt").exists());
		Main.main.fileOps.fileOps.startCopyFile("file:///E:/xs/one.txt", "file:///E:/xs/copy.txt");
		Explorer.waitExists(new File(t, "copy.txt"), true);
		// Gives the one-byte copy time to finish writing before its contents are read.
		Thread.sleep(300);
		assertEquals("1", new String(read(new File(t, "copy.txt"))));
	}
}
