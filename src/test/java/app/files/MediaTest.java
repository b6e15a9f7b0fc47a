/*
 * Opens songs, pictures, HTML pages, text files and a clip from the explorer's list and drives the
 * screen that each one brings up with keys and commands. The helpers write real MIDI, WAV, PNG and
 * JPG files with Java Sound and ImageIO, so the players and decoders get input they can parse. The
 * reader tests keep time with the static PageView.pageText and PageView.pageFull fields: they poll
 * those fields until a page is there and compare buffer identities to see that a new page has
 * come. Canvas keys are sent through Suite.key, and a command list is read by reflection.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Test;

import suite.Suite;

/** The explorer's players, viewers and text editor, opened from the file list. */
public class MediaTest {

	/**
	 * Closes the app after every test so that a player or reader left open cannot reach into the
	 * next test.
	 */
	@After
	public void exit() throws Exception {
		Explorer.exit();
	}

	/**
	 * At 24 ticks per beat, note i starts on beat i and ends 20 ticks later, and its pitch 60 + i
	 * % 60 stays between 60 and 119. For example, note 61 has pitch 61 and starts at tick 1464.
	 * The sequence is written as a type 0 file.
	 */
	static void midi(File f, int notes) throws Exception {
		Sequence s = new Sequence(Sequence.PPQ, 24);
		Track t = s.createTrack();
		for (int i = 0; i < notes; i++) {
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + i % 60, 90), i * 24));
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60 + i % 60, 0), i * 24 + 20));
		}
		MidiSystem.write(s, 0, f);
	}

	/**
	 * Signed 16-bit mono at 8000 Hz takes 2 bytes per frame, so one second is 16000 bytes of
	 * silence. The frame count passed in is the byte count halved.
	 */
	static void wav(File f, int seconds) throws Exception {
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		byte[] data = new byte[16000 * seconds];
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 2), AudioFileFormat.Type.WAVE, f);
	}

	/**
	 * Shifts bind after the arithmetic, so red rises with x and green with y. For example, in a
	 * 400-pixel-wide image x = 200 gives red 200*255/400 = 127.
	 */
	static void image(File f, int w, int h, String format) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, x * 255 / w << 16 | y * 255 / h << 8);
		ImageIO.write(img, format, f);
	}

	static void key(Displayable canvas, int code) throws Exception {
		Suite.key(canvas, code);
	}

	/**
	 * The command list is read through the declared getCommands method with access checks turned
	 * off, and the test looks for the given command in the Vector it returns.
	 */
	static boolean hasCommand(Displayable d, javax.microedition.lcdui.Command c) throws Exception {
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return ((java.util.Vector) m.invoke(d)).contains(c);
	}

	@Test
	public void songsPlayPauseChangeTrackAndStop() throws Exception {
		File t = Suite.folder("E:/xs");
		wav(new File(t, "a1.wav"), 1);
		midi(new File(t, "b2.mid"), 120);
		midi(new File(t, "c3.mid"), 120);
		wav(new File(t, "d4.wav"), 2);
		// m is final so that the anonymous checks below can read it.
		final Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xs/" });
		Explorer.select("b2.mid");
		final PlayerCanvas canvas = (PlayerCanvas) Suite.current(PlayerCanvas.class);
		final SongPlayer song = canvas.songPlayer;
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return song.player != null && song.player.getState() == Player.STARTED;
			}
		});
		assertEquals("b2.mid", song.getFileName());
		// While a song plays, the file list gains the player command and a ticker showing the file
		// name.
		assertTrue(hasCommand(m.filesList, Main.player));
		assertEquals("b2.mid PFS", m.filesList.getTicker().getString());

		// Key 5 pauses, leaving the player PREFETCHED, and pressing it again starts it.
		key(canvas, '5');
		assertEquals(Player.PREFETCHED, song.player.getState());
		key(canvas, '5');
		assertEquals(Player.STARTED, song.player.getState());

		Suite.press(canvas, "Help");
		Form help = (Form) Explorer.screen("Помощь");
		assertTrue(Suite.text(help).startsWith("UP or 2: previous track"));
		Suite.press(help, Main.backToList);
		Suite.current(canvas);

		// Back returns to the list but keeps the song playing, and the player command brings the
		// canvas back.
		Suite.press(canvas, "Back");
		Suite.current(m.filesList);
		assertEquals(Player.STARTED, song.player.getState());
		Suite.press(m.filesList, Main.player);
		Suite.current(canvas);

		// several track changes in a row, each once its track is under way
		int[] keys = { -2, '8', -2, '8', -1, '2', -1, '2', -1 };
		for (int i = 0; i < keys.length; i++) {
			String url = song.streamUrls[keys[i] == -2 || keys[i] == '8' ? 1 : 0];
			final String name = url.substring(url.lastIndexOf('/') + 1);
			assertTrue(url, url.indexOf("/E:/xs/") > 0);
			key(canvas, keys[i]);
			Suite.waitFor(new Suite.Check() {
				public boolean ok() {
					return name.equals(song.getFileName()) && m.filesList.getTicker().getString().startsWith(name + " ")
							&& (name.endsWith(".wav") || song.player != null && song.player.getState() == Player.STARTED);
				}
			});
			// After a short pause the canvas must still be the current screen.
			Thread.sleep(100);
			assertSame(canvas, Suite.current());
		}
		// # leaves the player, and the ticker goes back to the player's own title.
		key(canvas, '#');
		Suite.current(m.filesList);
		assertEquals("AM Player", m.filesList.getTicker().getString());
	}

	@Test
	public void imagesShowStepAndZoom() throws Exception {
		File t = Suite.folder("E:/xi");
		image(new File(t, "a.png"), 400, 300, "png");
		image(new File(t, "b.jpg"), 40, 30, "jpg");
		Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xi/" });
		Explorer.select("a.png");
		ImageCanvas canvas = (ImageCanvas) Suite.current(ImageCanvas.class);
		assertEquals("a.png", Suite.field(canvas, "name"));
		javax.microedition.lcdui.Image shown = (javax.microedition.lcdui.Image) Suite.field(canvas, "shown");
		// The 400x300 picture is first scaled to the canvas width, keeping its aspect ratio. For
		// example, on a canvas 240 wide it is shown 180 high.
		assertTrue(shown.getWidth() == canvas.getWidth() && shown.getHeight() == 300 * canvas.getWidth() / 400);
		// * shows the picture at full size.
		key(canvas, '*');
		assertEquals(400, ((javax.microedition.lcdui.Image) Suite.field(canvas, "shown")).getWidth());
		key(canvas, '8');
		String next = (String) Suite.field(canvas, "name");
		// The file names are read after '8' and again after '6'. They must differ and be the two
		// pictures in either order.
		key(canvas, '6');
		assertNotSame(next, Suite.field(canvas, "name"));
		assertTrue(next + " then " + Suite.field(canvas, "name"),
				(next + Suite.field(canvas, "name")).equals("b.jpga.png") || (next + Suite.field(canvas, "name")).equals("a.pngb.jpg"));
		key(canvas, '#');
		Suite.current(m.filesList);
	}

	@Test
	public void htmlPagesShowTextAndFollowLocalLinks() throws Exception {
		// The page mixes an unknown tag, a raw ampersand and a named anchor that has no href, then
		// a link to a folder. sub/index.htm links back up.
		File t = Suite.folder("E:/xh");
		Suite.write(t, "a.htm", ("<html><body>Page A<br><abbr>HTML</abbr> AT&T ok <a name=\"n\">Named</a><br>"
				+ "<a href=\"sub/\">to B</a> tail<br>end</body></html>").getBytes());
		Suite.write(t, "sub/index.htm", "Page B <a href=\"../a.htm\">back</a>".getBytes());
		Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xh/" });
		Explorer.select("a.htm");
		final PageView page = (PageView) Suite.current(PageView.class);
		// The text is filled in later, so the test waits for the last word, "end", to be there.
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return PageView.pageText != null && PageView.pageText.toString().indexOf("end") >= 0;
			}
		});
		String text = PageView.pageText.toString();
		assertTrue(text, text.indexOf("Page A") >= 0 && text.indexOf("to B") >= 0 && text.indexOf(" tail") >= 0);
		assertTrue(text, text.indexOf("HTML AT&T ok Named") >= 0); // the named anchor is no link: 6 selects "to B"
		// 6 selects the link and 5 follows it. A new PageView opens on the folder's index.htm.
		key(page, '6');
		key(page, '5');
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return Suite.current() instanceof PageView && Suite.current() != page
						&& PageView.pageText.toString().indexOf("Page B") >= 0;
			}
		});
		final Displayable b = Suite.current();
		// The link back opens yet another view, with page A again.
		key(b, '6');
		key(b, '5');
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return Suite.current() instanceof PageView && Suite.current() != b
						&& PageView.pageText.toString().indexOf("Page A") >= 0;
			}
		});
		key(Suite.current(), '#');
		Suite.current(m.filesList);
	}

	/** Waits until a reader has filled its page. */
	static void fullPage() throws Exception {
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return PageView.pageFull;
			}
		});
		// The pause lets the view finish drawing before the text is read.
		Thread.sleep(200);
	}

	/** Presses a key on a reader and waits for the next full page. */
	static void nextPage(Displayable reader, int key) throws Exception {
		// The old buffer is kept by reference: the wait needs a new StringBuffer object as well as
		// pageFull.
		final StringBuffer before = PageView.pageText;
		key(reader, key);
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return PageView.pageText != before && PageView.pageFull;
			}
		});
		Thread.sleep(200);
	}

	@Test
	public void pagesGoOnAtTheCharThatDidNotFitAndStopAtTheEnd() throws Exception {
		File t = Suite.folder("E:/xw");
		StringBuilder b = new StringBuilder();
		// The text is at least 4000 characters of "word0 word1 ...", more than one page.
		for (int i = 0; b.length() < 4000; i++)
			b.append("word").append(i).append(' ');
		String words = b.toString();
		Suite.write(t, "long.htm", words.getBytes());
		Suite.write(t, "long.txt", words.getBytes("UTF-8"));
		Suite.write(t, "short.txt", "only line".getBytes("UTF-8"));
		Explorer.start();

		Explorer.open("E:/", new String[] { "xw/" });
		Explorer.select("long.htm");
		Displayable html = Suite.current(PageView.class);
		fullPage();
		// Line breaks added by the page layout are taken out, so the two pages joined must equal
		// the start of the source. A character that did not fit on page one must begin page two,
		// neither dropped nor repeated.
		String first = PageView.getPageText().replace("\n", "");
		nextPage(html, '8');
		String both = first + PageView.getPageText().replace("\n", "");
		assertEquals(words.substring(0, both.length()), both);
		key(html, '#');

		String[] names = { "long.txt", "short.txt" };
		for (int i = 0; i < names.length; i++) {
			Explorer.open("E:/", new String[] { "xw/" });
			Explorer.select(names[i]);
			Form preset = (Form) Explorer.screen("Preset");
			((javax.microedition.lcdui.ChoiceGroup) preset.get(0)).setSelectedIndex(1, true); // UTF-8
			Suite.press(preset, "OK");
			Displayable reader = Suite.current(PageView.class);
			if (i == 0) {
				fullPage();
				String page = PageView.getPageText().replace("\n", "");
				nextPage(reader, '8');
				page += PageView.getPageText().replace("\n", "");
				assertEquals(words.substring(0, page.length()), page);
			} else {
				// A one-line file fills less than a page, so the test waits for its exact text
				// instead of pageFull.
				Suite.waitFor(new Suite.Check() {
					public boolean ok() throws Exception {
						return PageView.pageText != null && PageView.getPageText().equals("only line");
					}
				});
				key(reader, '8'); // at the end of the file Next keeps the page
				assertEquals("only line", PageView.getPageText());
			}
			key(reader, '#');
			Suite.current(Main.main.filesList);
		}
	}

	/** Opens a text file, presets the encoding, edits the first page and saves it. */
	static void editFirstPage(String name, int encoding, String replace, String by) throws Exception {
		// Encoding index 0 starts editing with key 5 on the reader; any other index calls
		// startEdit directly, with the page text, 0 and the reader's offset read from its private
		// fields. Either way the input box must show exactly the page text.
		Explorer.open("E:/", new String[] { "xt/" });
		Explorer.select(name);
		Form preset = (Form) Explorer.screen("Preset");
		((javax.microedition.lcdui.ChoiceGroup) preset.get(0)).setSelectedIndex(encoding, true);
		Suite.press(preset, "OK");
		final Displayable reader = Suite.current(PageView.class);
		fullPage();
		TextEditor editor = Main.main.textViewer;
		String page = (String) Suite.field(Suite.field(editor, "pageReader"), "text").toString();
		if (encoding == 0) {
			key(reader, '5');
		} else {
			editor.startEdit(page, 0, ((Long) Suite.field(Suite.field(editor, "pageReader"), "offset")).longValue());
		}
		InputBox box = (InputBox) Suite.current(InputBox.class);
		assertEquals(page, box.getString());
		box.setString(box.getString().replace(replace, by));
		Suite.press(box, "Save");
		Suite.current(PageView.class);
		// Lets the save finish before the caller reads the file.
		Explorer.settle();
	}

	@Test
	public void textIsEditedPageByPageAndSavedInPlace() throws Exception {
		File t = Suite.folder("E:/xt");
		StringBuilder b = new StringBuilder();
		// The text is over 6000 characters, and each line ends with a Cyrillic word, so a wrong
		// decoding or encoding shows up in the saved bytes.
		for (int i = 0; b.length() < 6000; i++)
			b.append("Line ").append(i).append(" of the text file жук\n");
		String text = b.toString();
		Suite.write(t, "cp.txt", text.getBytes("windows-1251"));
		Suite.write(t, "u8.txt", text.getBytes("UTF-8"));
		Suite.write(t, "new.txt", new byte[0]);
		Explorer.start();

		editFirstPage("cp.txt", 0, "Line 1 ", "Row one ");
		// The whole file is compared after the save, so text beyond the edited first page must
		// come back unchanged in windows-1251.
		assertArrayEquals(text.replaceFirst("Line 1 ", "Row one ").getBytes("windows-1251"),
				Files.readAllBytes(new File(t, "cp.txt").toPath()));
		// The save leaves no .tmp file behind.
		assertTrue(!new File(t, "cp.txt.tmp").exists());

		editFirstPage("u8.txt", 1, "Line 2 ", "Второй ");
		assertEquals(text.replaceFirst("Line 2 ", "Второй "), new String(Files.readAllBytes(new File(t, "u8.txt").toPath()), "UTF-8"));

		Explorer.open("E:/", new String[] { "xt/" });
		Explorer.select("new.txt");
		// An empty file opens the Edit Text form instead of a reader; the index chosen in its
		// first item sets the encoding, and Save returns to the file list.
		Form form = (Form) Explorer.screen("Edit Text");
		((javax.microedition.lcdui.ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		Suite.press(form, "OK");
		InputBox box = (InputBox) Suite.current(InputBox.class);
		box.setString("Новый текст");
		Suite.press(box, "Save");
		Suite.current(Main.main.filesList);
		assertEquals("Новый текст", new String(Files.readAllBytes(new File(t, "new.txt").toPath()), "UTF-8"));

		Suite.write(t, "data.bin", "any file".getBytes());
		Explorer.open("E:/", new String[] { "xt/" });
		// Open with lets the text editor open a file of any extension.
		Explorer.run("data.bin", Main.openWith);
		Suite.select((javax.microedition.lcdui.List) Explorer.screen(Main.OPEN_WITH), "Text editor");
		Suite.press(Explorer.screen("Preset"), "OK");
		Suite.current(PageView.class);
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return PageView.pageText != null && PageView.pageText.toString().startsWith("any file");
			}
		});
	}

	@Test
	public void videoShowsItsCanvasAndAnErrorHere() throws Exception {
		File t = Suite.folder("E:/xv");
		// 100 zero bytes give no playable clip, so an error alert comes up over the video canvas.
		Suite.write(t, "clip.3gp", new byte[100]);
		Main m = Explorer.start();
		Explorer.open("E:/", new String[] { "xv/" });
		Explorer.select("clip.3gp");
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				return Suite.current() instanceof Alert;
			}
		});
		Suite.dismiss();
		VideoCanvas canvas = (VideoCanvas) Suite.current(VideoCanvas.class);
		key(canvas, '5'); // play/pause and seek with no player do nothing
		key(canvas, -4);
		assertSame(canvas, Suite.current());
		key(canvas, '#');
		Suite.current(m.filesList);
	}

	@Test
	public void timesAreMinutesAndSecondsOfMicroseconds() {
		// The times are in microseconds and shown as minutes and seconds, with part seconds
		// dropped. For example, 125300000 is 125.3 s, shown as 02:05, and 6144000 is 6.144 s,
		// shown as 00:06.
		assertEquals("01:00", MediaPlayer.formatTime(60000000L));
		assertEquals("02:05", SongPlayer.formatTime(125300000L));
		assertEquals("00:06", MediaPlayer.formatTime(6144000L));
	}
}
