/*
 * Runs the ZIP tool's "ZIP Extract" command from the browser on archives written by java.util.zip,
 * by a JarOutputStream and by the tool's own compressor, and checks that every file lands byte for
 * byte in the archive's folder. The later tests read archives through ZipInput directly, entry by
 * entry, to test its inflater on stored, fixed and dynamic blocks, back-references across the
 * whole window, entries with data descriptors and a damaged stored block. The @After hook ends the
 * tool after each test.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

import suite.Suite;

/** "ZIP Extract" as the browser starts it, and the inflater's rules. */
public class ExtractTest {

	@After
	public void exit() throws Exception {
		ZipTool.exit();
	}

	static Map<String, byte[]> sample() {
		// Insertion order fixes the entry order, so the last one written is sub/deep/c.txt, which
		// the progress check relies on.
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("stored.txt", "stored as it is".getBytes());
		files.put("big.bin", CompressTest.random(100000, 11));
		files.put("text.txt", CompressTest.text(90000));
		files.put("sub/deep/c.txt", "in a subfolder".getBytes());
		return files;
	}

	/** A standard ZIP: stored.txt stored, the rest deflated with data descriptors, and a folder entry. */
	static void zip(ZipOutputStream zip, Map<String, byte[]> files) throws IOException {
		zip.putNextEntry(new ZipEntry("sub/"));
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			ZipEntry e = new ZipEntry(f.getKey());
			// A stored entry needs its size and CRC before writing, as they go in its local
			// header; the extra field gives the reader extra bytes to skip.
			if (f.getKey().startsWith("stored")) {
				CRC32 crc = new CRC32();
				crc.update(f.getValue());
				e.setMethod(ZipEntry.STORED);
				e.setSize(f.getValue().length);
				e.setCrc(crc.getValue());
				e.setExtra(new byte[] { 0x55, 0x54, 1, 0, 0 });
			}
			zip.putNextEntry(e);
			zip.write(f.getValue());
		}
		zip.close();
	}

	static void extract(String folder, String archive) throws Exception {
		ZipTool.start();
		FileBrowser browser = ZipTool.browser();
		ZipTool.open(browser, new String[] { "E:/", folder + "/" });
		ZipTool.run(browser, archive, "ZIP Extract");
	}

	static void assertExtracted(File dir, Map<String, byte[]> files) throws IOException {
		for (Map.Entry<String, byte[]> f : files.entrySet())
			assertArrayEquals(f.getKey(), f.getValue(), Files.readAllBytes(new File(dir, f.getKey()).toPath()));
	}

	@Test
	public void aStandardZipExtractsBesideItself() throws Exception {
		File dir = Suite.folder("E:/ex");
		// An older stored.txt with other content is already there, so extraction must replace it.
		Suite.write(dir, "stored.txt", "an older file that is replaced".getBytes());
		zip(new ZipOutputStream(new FileOutputStream(new File(dir, "a.zip"))), sample());
		extract("ex", "a.zip");
		assertEquals("Tips", Suite.alert("Extraction Completed").getTitle());
		assertExtracted(dir, sample());
		Suite.dismiss();
		String entries = Suite.entries((lib.List) Suite.current(lib.List.class));
		assertTrue(entries, entries.startsWith("sub/|") && entries.indexOf("big.bin|") > 0);
		// Five steps: the sub/ folder entry and the four files, the last message being the last
		// entry name.
		assertTrue(Progress.count == 5 && "sub/deep/c.txt".equals(Progress.message));
	}

	@Test
	public void theToolsOwnArchiveExtractsToTheSameFiles() throws Exception {
		File own = Suite.folder("E:/Own");
		Suite.delete(Suite.file("E:/new_Own"));
		Map<String, byte[]> files = sample();
		for (Map.Entry<String, byte[]> f : files.entrySet())
			Suite.write(own, f.getKey(), f.getValue());
		CompressTest.compress(new String[] { "E:/" }, "Own/", "Own.zip");
		Suite.alert("Compression Completed");
		// The tool is ended and started again, and Own.zip is extracted inside new_Own, so the
		// files are compared beside it.
		ZipTool.exit();
		extract("new_Own", "Own.zip");
		Suite.alert("Extraction Completed");
		assertExtracted(Suite.file("E:/new_Own"), files);
	}

	@Test
	public void aJarExtractsTheSameWay() throws Exception {
		File dir = Suite.folder("E:/jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		zip(new JarOutputStream(new FileOutputStream(new File(dir, "app.jar")), manifest), sample());
		extract("jar", "app.jar");
		Suite.alert("Extraction Completed");
		assertExtracted(dir, sample());
		// The manifest JarOutputStream writes first is extracted with the rest.
		assertTrue(new File(dir, "META-INF/MANIFEST.MF").isFile());
	}

	@Test
	public void aFolderCannotBeExtracted() throws Exception {
		new File(Suite.folder("E:/exf"), "inner").mkdir();
		extract("exf", "inner/");
		Suite.alert("This is a Folder, Can Not Extract!");
		Suite.dismiss();
	}

	@Test
	public void aFileThatIsNotAZipEndsWithAnError() throws Exception {
		Suite.write(Suite.folder("E:/bad"), "bad.zip", CompressTest.text(3000));
		extract("bad", "bad.zip");
		Suite.alert("Extract Error!");
		Suite.dismiss();
		// After the error the browser list is shown again.
		Suite.current(lib.List.class);
	}

	// The inflater's rules, on archives written by java.util.zip.

	static byte[] read(byte[] archive) throws IOException {
		// Concatenates every entry's bytes in order; the archives used with it here hold one
		// entry, so this is its content.
		ZipInput in = new ZipInput(new ByteArrayInputStream(archive));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (in.getNextEntry() != null)
			in.copyEntryTo(out);
		return out.toByteArray();
	}

	/**
	 * One entry named d at the given level; ZipOutputStream writes a deflated entry's sizes in a
	 * data descriptor after its data.
	 */
	static byte[] deflated(int level, byte[] data) throws IOException {
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(archive);
		zip.setLevel(level);
		zip.putNextEntry(new ZipEntry("d"));
		zip.write(data);
		zip.close();
		return archive.toByteArray();
	}

	@Test
	public void storedFixedAndDynamicBlocksInflate() throws Exception {
		byte[] shortText = "abcabcabcabcabc".getBytes(); // a fixed-code block
		assertArrayEquals(shortText, read(deflated(Deflater.BEST_COMPRESSION, shortText)));
		byte[] text = CompressTest.text(50000); // dynamic blocks
		assertArrayEquals(text, read(deflated(Deflater.DEFAULT_COMPRESSION, text)));
		byte[] noise = CompressTest.random(70000, 2); // stored blocks inside a deflated entry
		// 70000 bytes exceed the 65535-byte limit of one stored block, so several stored blocks
		// follow each other.
		assertArrayEquals(noise, read(deflated(Deflater.NO_COMPRESSION, noise)));
	}

	@Test
	public void backReferencesReachAcrossTheWholeWindow() throws Exception {
		// A period of 32700 bytes keeps each repeat just inside the 32768-byte window, so matches
		// reach back almost its whole length.
		byte[] part = CompressTest.random(32700, 4);
		byte[] data = new byte[part.length * 6];
		for (int i = 0; i < data.length; i++)
			data[i] = part[i % part.length];
		assertArrayEquals(data, read(deflated(Deflater.BEST_COMPRESSION, data)));
	}

	@Test
	public void entriesWithDataDescriptorsFollowEachOther() throws Exception {
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(archive);
		byte[] a = CompressTest.text(1000);
		byte[] b = CompressTest.random(1000, 9);
		zip.putNextEntry(new ZipEntry("a")); // deflated, sizes in a data descriptor
		zip.write(a);
		zip.putNextEntry(new ZipEntry("b"));
		zip.write(b);
		zip.close();
		ZipInput in = new ZipInput(new ByteArrayInputStream(archive.toByteArray()));
		assertEquals("a", in.getNextEntry().name);
		// A deflated entry written with bit 3 set has no sizes in its local header, so to reach b
		// the reader must find where a's data ends on its own.
		assertEquals(0x0008, in.getNextEntry().flags & 0x0008); // "a" was skipped unread
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.copyEntryTo(out);
		assertArrayEquals(b, out.toByteArray());
		// After the last entry getNextEntry gives null.
		assertEquals(null, in.getNextEntry());
	}

	@Test(expected = IOException.class)
	public void aDamagedStoredBlockIsAnError() throws Exception {
		byte[] archive = deflated(Deflater.NO_COMPRESSION, "x".getBytes());
		// A stored block's NLEN must be the ones' complement of LEN, so with one of these bits
		// flipped the test expects IOException.
		archive[30 + 1 + 3] ^= 1; // LEN of the stored block after the header and the name "d"
		read(archive);
	}
}
