/*
 * Runs the ZIP tool's "Compression Directory" command the way a user does, through ZipTool and the
 * Suite helpers, and checks each archive it writes by reading it back with java.util.zip. The UI
 * tests lay out folders under E:, call compress to reach and confirm the dialog, then wait for the
 * outcome alert while the work goes on. The later tests drive DeflateEncoder directly and inflate
 * its raw output. The @After hook ends the tool after every test so the next ZipTool.start begins
 * anew.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import suite.Suite;

/** "Compression Directory" as the browser starts it, checked with java.util.zip. */
public class CompressTest {

	@After
	public void exit() throws Exception {
		ZipTool.exit();
	}

	static byte[] random(int n, long seed) {
		byte[] b = new byte[n];
		new Random(seed).nextBytes(b);
		return b;
	}

	static byte[] text(int n) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; b.length() < n; i++)
			b.append("line ").append(i % 97).append(" of some compressible text\n");
		return b.toString().substring(0, n).getBytes();
	}

	/** Compresses folder (e.g. "Photos/" in /E:/parent/) as the user does and waits for the end. */
	static CompressDialog compress(String[] path, String folder, String expectedName) throws Exception {
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, path);
		ZipTool.run(browser, folder, "Compression Directory");
		CompressDialog dialog = (CompressDialog) Suite.current(CompressDialog.class);
		// The proposed name is the folder's name with .zip and is checked before OK; compress
		// returns right after OK while the work goes on, so callers wait on Suite.alert or
		// Suite.waitFor.
		TextField name = CompressDialog.getNameField(dialog);
		assertEquals(expectedName, name.getString());
		Suite.press(dialog, "OK");
		return dialog;
	}

	static Map<String, byte[]> unzip(File archive) throws Exception {
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipFile zip = new ZipFile(archive);
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			InputStream in = zip.getInputStream(entry);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			entries.put(entry.getName(), out.toByteArray());
		}
		zip.close();
		return entries;
	}

	@Test
	public void aFolderBecomesAZipWithRelativeNamesAndTheSameBytes() throws Exception {
		File photos = Suite.folder("E:/Photos");
		Suite.delete(Suite.file("E:/new_Photos"));
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("big.bin", random(150000, 1));
		files.put("notes.txt", text(70000));
		files.put("empty.txt", new byte[0]);
		files.put("sub/b.txt", "in a subfolder".getBytes());
		files.put("umlauts.txt", "Grüße aus Köln, Привет!\n".getBytes("UTF-8")); // fixed codes, bytes >= 0x90
		for (Map.Entry<String, byte[]> f : files.entrySet())
			Suite.write(photos, f.getKey(), f.getValue());

		CompressDialog dialog = compress(new String[] { "E:/" }, "Photos/", "Photos.zip");
		assertEquals("Compression Completed", Suite.alert("Compression Completed").getString());
		assertEquals("Compression Completed\n", Suite.text(dialog));
		File archive = Suite.file("E:/new_Photos/Photos.zip");
		Map<String, byte[]> entries = unzip(archive);
		// Equal key sets mean the archive has one entry per file, named relative to the compressed
		// folder, such as sub/b.txt, and no entries for folders.
		assertEquals(files.keySet(), entries.keySet());
		for (Map.Entry<String, byte[]> f : files.entrySet())
			assertArrayEquals(f.getKey(), f.getValue(), entries.get(f.getKey()));
		// The bound is 150000 + 17500 = 167500 bytes; the random 150000 bytes barely shrink, which
		// leaves under 17500 bytes for 70000 bytes of text plus all headers.
		assertTrue(archive.length() < 150000 + 70000 / 4);
	}

	@Test
	public void backDuringCompressionCancelsTheRestAndKeepsAValidArchive() throws Exception {
		File many = Suite.folder("E:/Many");
		Suite.delete(Suite.file("E:/new_Many"));
		for (int i = 0; i < 12; i++)
			Suite.write(many, "f" + i + ".bin", random(300000, i));
		final CompressDialog dialog = compress(new String[] { "E:/" }, "Many/", "Many.zip");
		Suite.waitFor(new Suite.Check() {
			public boolean ok() throws Exception {
				// Waits until the dialog reports a finished entry, whose name starts with f, so at
				// least one file is in the archive before Back.
				return Suite.text(dialog).startsWith("Compressedf");
			}
		});
		Suite.press(dialog, "Back");
		Suite.alert("Compression Canceled");
		Map<String, byte[]> entries = unzip(Suite.file("E:/new_Many/Many.zip"));
		// After Back the archive must still open, hold 1 to 11 entries and match each source file,
		// so cancelling leaves a readable archive.
		assertTrue(entries.size() >= 1 && entries.size() < 12);
		for (Map.Entry<String, byte[]> e : entries.entrySet())
			assertArrayEquals(Files.readAllBytes(new File(many, e.getKey()).toPath()), e.getValue());
	}

	@Test
	public void compressingAFileIsRefused() throws Exception {
		Suite.write(Suite.folder("E:/One"), "a.txt", new byte[3]);
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, new String[] { "E:/", "One/" });
		ZipTool.run(browser, "a.txt", "Compression Directory");
		Suite.alert("Compression is only used to Compress the Directory!");
		Suite.dismiss();
	}

	@Test
	public void aFolderTwoLevelsDownCompressesBesideItself() throws Exception {
		File album = Suite.folder("E:/Music/Album");
		Suite.write(album, "song.txt", text(5000));
		compress(new String[] { "E:/", "Music/" }, "Album/", "Album.zip");
		Suite.alert("Compression Completed");
		Map<String, byte[]> entries = unzip(Suite.file("E:/Music/new_Album/Album.zip"));
		assertArrayEquals(text(5000), entries.get("song.txt"));
	}

	@Test
	public void anArchiveThatCannotBeWrittenIsReportedAsFailed() throws Exception {
		Suite.write(Suite.folder("E:/Blocked"), "a.txt", text(100));
		Suite.delete(Suite.file("E:/new_Blocked"));
		// A one-byte file named new_Blocked takes the output folder's name, so the archive cannot
		// be written; Back then returns to the browser list.
		Suite.write(Suite.file("E:/"), "new_Blocked", new byte[1]); // a file where the output folder goes
		CompressDialog dialog = compress(new String[] { "E:/" }, "Blocked/", "Blocked.zip");
		Suite.alert("Compression Failed");
		assertEquals("Compression Failed\n", Suite.text(dialog));
		Suite.dismiss();
		Suite.press(dialog, "Back");
		Suite.current(lib.List.class);
	}

	// The deflater's rules, each checked by inflating with java.util.zip.

	static byte[] deflate(int[] levels, byte[][] parts) throws Exception {
		StreamSource pending = new StreamSource();
		DeflateEncoder encoder = new DeflateEncoder(pending);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.reset();
		for (int i = 0; i < parts.length; i++) {
			encoder.setLevel(levels[i]);
			encoder.setInput(parts[i], 0, parts[i].length);
			// Each part gets its level before setInput; deflate(false, false) is repeated and its
			// output drained until the encoder asks for more input.
			do {
				encoder.deflate(false, false);
				pending.drainTo(out);
			} while (!encoder.needsInput());
		}
		boolean more;
		// deflate(true, true) is repeated until it returns false, then alignToByte pads the last
		// partial byte so drainTo writes it.
		do {
			more = encoder.deflate(true, true);
			pending.drainTo(out);
		} while (more);
		pending.alignToByte();
		pending.drainTo(out);
		return out.toByteArray();
	}

	static byte[] inflate(byte[] data, int size) throws Exception {
		Inflater inflater = new Inflater(true);
		inflater.setInput(data);
		// One spare byte lets output longer than expected show up as an array mismatch instead of
		// being cut off.
		byte[] out = new byte[size + 1];
		int n = 0;
		while (!inflater.finished() && n < out.length) {
			int k = inflater.inflate(out, n, out.length - n);
			if (k == 0 && inflater.needsInput())
				break;
			n += k;
		}
		assertTrue("stream ends with a final block", inflater.finished());
		byte[] result = new byte[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	static int blockType(byte[] deflated) {
		// Bit 0 of the first byte is BFINAL and bits 1 and 2 are BTYPE, so only the first block is
		// read; 0x05 gives (5 >> 1) & 3 = 2, a dynamic block.
		return (deflated[0] >> 1) & 3;
	}

	@Test
	public void blocksAreStoredFixedOrDynamicAsTheDataNeeds() throws Exception {
		byte[] text = text(20000);
		byte[] stored = deflate(new int[] { 0 }, new byte[][] { text });
		assertEquals(0, blockType(stored));
		assertArrayEquals(text, inflate(stored, text.length));

		byte[] shortText = "abcabcabcabc hello".getBytes();
		// The test expects short text at level 5 to use fixed codes, long text dynamic ones, and
		// random bytes at level 9 to fall back to a stored block.
		byte[] fixed = deflate(new int[] { 5 }, new byte[][] { shortText });
		assertEquals(1, blockType(fixed));
		assertArrayEquals(shortText, inflate(fixed, shortText.length));

		byte[] dynamic = deflate(new int[] { 5 }, new byte[][] { text });
		assertEquals(2, blockType(dynamic));
		assertArrayEquals(text, inflate(dynamic, text.length));

		byte[] noise = random(5000, 7);
		byte[] incompressible = deflate(new int[] { 9 }, new byte[][] { noise });
		assertEquals(0, blockType(incompressible));
		assertArrayEquals(noise, inflate(incompressible, noise.length));
	}

	@Test
	public void dataOverOneWindowAndEveryLevelRoundTrip() throws Exception {
		// repeats 40000 bytes apart, over several window slides and many blocks
		byte[] part = random(40000, 3);
		byte[] data = new byte[300000];
		for (int i = 0; i < data.length; i++)
			data[i] = (i / 40000) % 2 == 0 ? part[i % 40000] : (byte) (i % 251);
		for (int level = 0; level <= 9; level++) {
			byte[] deflated = deflate(new int[] { level }, new byte[][] { data });
			assertArrayEquals("level " + level, data, inflate(deflated, data.length));
		}
	}

	@Test
	public void switchingLevelMidStreamKeepsTheData() throws Exception {
		byte[] a = text(50000);
		byte[] b = random(30000, 5);
		byte[] c = text(40000);
		// Each row gives the levels for a, b and c in turn, so every row changes level twice,
		// including into and out of level 0.
		int[][] switches = { { 0, 5, 1 }, { 5, 0, 9 }, { 1, 9, 0 } };
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(a);
		all.write(b);
		all.write(c);
		for (int i = 0; i < switches.length; i++) {
			byte[] deflated = deflate(switches[i], new byte[][] { a, b, c });
			assertArrayEquals(all.toByteArray(), inflate(deflated, all.size()));
		}
	}
}
