/*
 * Shows a text file as a page of lines on a full-screen canvas. A background thread opens the
 * file, and load wraps the stream in a FileBuffer and a CharStream and picks an encoding.
 * fillLines then reads lineCount lines forward with nextLine, storing where each line starts in
 * lineOffsets. Scrolling and paging move the shared static FileBuffer position with seek, then
 * shift or rebuild lines and offsets so that topOffset and bottomOffset stay equal to the first
 * and last entries of lineOffsets. paint draws the lines and a scrollbar scaled from those offsets
 * against FileBuffer.size(), and the key and command handlers drive all of these moves.
 */
package classfile;

import classfile.dzanis.dzanis;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.Canvas;
import lib.TextBox;

public final class TextViewer extends Canvas implements CommandListener {

	/**
	 * The total size of the file currently opened.
	 */
	public static int totalSize = 0;

	/**
	 * The FileBuffer used for reading the loaded data.
	 * Use FileBuffer's methods to seek and read.
	 */
	public FileBuffer reader = null;

	/**
	 * The CharStream used for reading the loaded data.
	 * Use CharStream's methods to get characters.
	 */
	public CharStream charSource = null;

	/**
	 * The buffer size passed to the FileBuffer.
	 */
	public static int chunkSize;

	/**
	 * The file's text encoding.
	 */
	public String encoding = null;

	/**
	 * The file offset of the first character on the current page.
	 */
	public int topOffset;

	/**
	 * The file offset of the next char after the one displayed at
	 * the bottom right corner of the screen.
	 */
	public int bottomOffset;

	/**
	 * Read once in the constructor; nextLine and previousLine stop a line at width - 7 pixels, and
	 * paint uses it for the background and the scrollbar column.
	 */
	public int width; // width of the canvas
	public int height; // height of the canvas
	/**
	 * Small plain system font; its height sets lineHeight and the number of rows.
	 */
	public Font font;
	public int lineHeight;
	/**
	 * Pixel width of each character in font, summed by nextLine and previousLine to decide when a
	 * line is full.
	 */
	public CharWidths charWidths;
	/**
	 * Rows per page; lines holds lineCount entries and lineOffsets one more, so
	 * lineOffsets[lineCount] is the offset just past the last row.
	 */
	private int lineCount;
	/**
	 * The text lines displayed on the current screen.
	 */
	public String[] lines;
	/**
	 * Buffer offset where each shown line starts; after fillLines or a scroll, entry 0 equals
	 * topOffset and entry lineCount equals bottomOffset.
	 */
	public int[] lineOffsets;
	/**
	 * Passed to every fill and scroll; when true a long line breaks after its last space that
	 * fits, instead of at the last character.
	 */
	public boolean wordWrap = true;
	/**
	 * While true, paint skips the file name, divider lines, X mark and ellipsis; the constructor
	 * sets it true.
	 */
	public boolean atStart;
	/**
	 * Set to 0 by reset; it shifts the text rows and the top of the scrollbar.
	 */
	public int headerHeight;
	public int footerHeight;
	/**
	 * -1 means no selection; when it is 0 or more, paint draws a red scrollbar span between it and
	 * bottomOffset.
	 */
	public int selectionStart;
	/**
	 * Last segment of the path, set in openFile before loading; detectEncoding checks its suffix.
	 */
	public String fileName;

	/**
	 * closeDialog returns early only when both this and searchBox are null.
	 */
	public TextBox gotoBox;
	public TextBox searchBox;
	public Command backCommand = new Command("Back", Command.BACK, 2);
	/**
	 * Static so the loader thread started by openFile can build the file URL from it.
	 */
	public static String currentPath; // current path
	/**
	 * When set, paint draws an ellipsis at the bottom left.
	 */
	private boolean truncated; // truncate flag the buffer was loaded with
	/**
	 * Closed and set to null by load once the buffer and decoder exist.
	 */
	public FileConnection fileConnection; // the connection for reading the opened file
	/**
	 * Search text encoded in the file's encoding; passed to FileBuffer.setData on OK and again
	 * when key 9 is released.
	 */
	private byte[] fileBytes;
	/**
	 * The Menu that goBack shows.
	 */
	private Menu returnScreen;
	/**
	 * Last text entered in the search box; openSearch uses it to prefill the next box.
	 */
	private String searchText = "";
	/**
	 * commandAction matches commands to this object by identity.
	 */
	public Command okCommand;
	static {
		Static.regClass(8);
		// Sets chunkSize to 2048 before any TextViewer builds a FileBuffer.
		TextViewer.initStatics();
	}
	/**
	 * openFile starts the loader thread only when this is true.
	 */
	public boolean autoLoad;

	/**
	 * Builds the page layout from the canvas and font, lets reset replace the line arrays, then
	 * starts loading in the background, so the constructor returns before any text has been read.
	 */
	public TextViewer(String path, Menu returnMenu) {
		this.okCommand = new Command("\u041e\u041a", Command.ITEM, 1); // Command created.
		this.returnScreen = returnMenu;
		this.autoLoad = true; // Auto load enabled.
		// Called before getWidth and getHeight so the stored size is that of the full-screen
		// canvas.
		setFullScreenMode(true); // Set full screen mode.

		// Store dimensions and font info
		this.width = getWidth(); // Get the screen width.
		this.height = getHeight(); // Get the screen height.
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // Set font.
		this.lineHeight = font.getHeight(); // Set line height.
		this.charWidths = CharWidths.forFont(font); // Get char widths.

		// Set up line buffers
		this.lineCount = (height - 30) / font.getHeight() - 1; // Compute num lines.
		this.lines = new String[lineCount]; // Line array.
		this.lineOffsets = new int[lineCount + 1]; // Line offsets.

		// Reset state
		this.selectionStart = -1;
		this.reader = null;
		this.charSource = null;
		this.atStart = true;

		// reset must run before openFile so the line arrays exist when the loader thread calls
		// load.
		reset();
		openFile(path);
	}

	/**
	 * reset sets up the dimensions
	 * loads this.reader.data if available
	 * and finally repaints the page
	 */
	private void reset() {
		headerHeight = 0;
		footerHeight = 0;
		// With no header or footer, height 320 and font height 13 give 318/13 - 1 = 23 rows, more
		// than the constructor's estimate.
		lineCount = (height - headerHeight - footerHeight - 2) / font.getHeight() - 1;
		lines = new String[lineCount];
		lineOffsets = new int[lineCount + 1];
		if (reader != null) {
			try {
				// Reading again from topOffset keeps the same first line after the arrays are
				// replaced; failures are ignored so the repaint still happens.
				FileBuffer.seek(topOffset);
				fillLines(wordWrap);
			} catch (Exception e) {}
		}
		repaint();
	}

	/**
	 * load reads data from the stream into a new buffer,
	 * closing the fileConnection if needed.
	 * encoding selects the file encoding, auto detected if null.
	 */
	public final boolean load(InputStream stream, String encoding, boolean truncate) {
		// Kept only for paint's ellipsis.
		this.truncated = truncate;
		this.selectionStart = -1; // clear any existing selection
		// Empties the page first, so a load that fails shows none of the previous text.
		clearLines();
		try {
			// Each load makes a new FileBuffer of chunkSize bytes sized by the static totalSize,
			// so totalSize must already hold the file size, as openFile ensures.
			reader = new FileBuffer(chunkSize, stream, truncate, totalSize);
			// detectEncoding writes this.encoding; copying it into the parameter keeps the
			// detected value when it is assigned back below.
			if (encoding == null) {
				// A byte-order mark is dropped from the front of the buffer, so offset 0 is the
				// first character of the text.
				int skip = detectEncoding();
				System.arraycopy(FileBuffer.data, skip, FileBuffer.data, 0, FileBuffer.limit - skip);
				FileBuffer.limit -= skip;
				encoding = this.encoding;
			}
			this.encoding = encoding;
			charSource = new CharStream(reader, encoding);
			// Closed only after the buffer and decoder exist; a close failure is ignored and the
			// field is cleared either way.
			if (fileConnection != null) {
				try {
					fileConnection.close();
				} catch (IOException ex) {}
				fileConnection = null;
			}
			// Lines are filled only for a non-null stream; the viewer is made current either way.
			if (stream != null) {
				fillLines(wordWrap);
				repaint();
			}
			dzanis.display.setCurrent(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * detect the file's encoding into this.encoding
	 * and return the BOM length
	 */
	private int detectEncoding() throws IOException {
		int skip = 0;
		// Used when neither the byte check nor the file name selects UTF-8.
		encoding = "windows-1251"; // default
		// do we have a BOM?
		if (totalSize >= 3
				&& FileBuffer.data[0] == -17
				&& FileBuffer.data[1] == -69
				&& FileBuffer.data[2] == -65) {
			encoding = "UTF-8";
			skip = 3; // UTF-8 BOM
		} else if (fileName.endsWith("dis")) {
			encoding = "UTF-8";
		}
		return skip;

	}

	/**
	 * Sets currentPath and fileName before starting the thread, because the thread and
	 * detectEncoding read them.
	 */
	private void openFile(String path) {
		// Update the path and filename.
		currentPath = path;
		// Example: "card/docs/a.txt" gives "a.txt"; a path with no '/' gives the whole path,
		// because lastIndexOf returns -1.
		fileName = currentPath.substring(currentPath.lastIndexOf('/') + 1);
		// Auto load the file if needed.
		if (autoLoad) {
			// Opening and reading run on a separate thread so the caller is not blocked; the page
			// appears when load finishes.
			new lib.Thread(new Runnable() {
				public final void run() {
					try {
						// Open the connection.
						fileConnection = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(currentPath).toString()); // Open the file connection.
						InputStream stream = fileConnection.openInputStream(); // Open an input stream reading from the file connection.
						// Must be set before load, because the FileBuffer constructor and
						// detectEncoding read totalSize.
						totalSize = (int)fileConnection.fileSize(); // Get the file size.
						// A null encoding asks load to detect it; true marks the buffer as
						// truncated.
						load(stream, null, true); // Load the stream.
					} catch (IOException ioe) {
						// intentionally empty
					} catch (Exception ex) {
						// print the message of the exception
						System.out.println(new StringBuffer().append("Exception with message: ").append(ex.getMessage()).toString());
						ex.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Shows the Menu passed to the constructor and calls its show(0).
	 */
	private void goBack() {
		dzanis.display.setCurrent(returnScreen);
		returnScreen.show(0);
	}

	/**
	 * return the next line of text from the buffer's position
	 * If wrap is true word wrapping will occur when possible
	 * Returns null when there is nothing more to read
	 */
	private String nextLine(boolean wrap) {
		String line = "";
		char ch = 0;
		// A line stops growing once the summed pixel width of its characters reaches this value.
		final int wrapWidth = width - 7;
		int breakSize = 0;
		// This character value ends the line; it is neither added to the line nor measured.
		int eof = 65535;
		// -1 until a space is read; after that it counts the characters read since the last space,
		// which is how many to give back to break right after it.
		int lastBreak = -1;
		int breakBack = 0;
		int lineWidth = 0;

		try {
			// A null return leaves that row of lines empty, and paint skips it.
			if (reader == null || reader.available() <= 0) {
				return null;
			}

			// read until end of line or end of visible area
			do {
				ch = charSource.next();
				// Carriage returns are dropped so CRLF text looks like LF text; the newline itself
				// stays in the string.
				if (ch != eof && ch != '\r') {
					line = new StringBuffer().append(line).append(ch).toString();
					lineWidth += charWidths.widthOf(ch);
				}
				// A newline or end of data ends the line and turns wrapping off, so no characters
				// are given back.
				if (ch == eof || ch == '\n') {
					wrap = false;
					break;
				} else if (ch == ' ') {
					lastBreak = 0;
				} else if (lastBreak >= 0) {
					lastBreak++;
				}
			} while (lineWidth < wrapWidth);

			// do we have enough line to break?
			if (wrap && lastBreak >= 0) {
				breakBack = lastBreak;
				breakSize = lastBreak;
			} else if (lineWidth > wrapWidth && ch != ' ') {
				// didn't get a break yet, but the line is still too long.
				breakSize++;
				breakBack = breakSize;
			}

			// Go back the necessary size
			if (breakSize > 0) {
				line = line.substring(0, line.length() - breakBack);
				// In UTF-8 one character can be several bytes, so the decoder steps back one
				// character at a time; for other encodings the byte position moves back breakBack
				// bytes, one per character.
				if (encoding.compareTo("UTF-8") == 0) {
					for (int i = 0; i < breakBack; i++) {
						charSource.previous();
					}
				} else {
					FileBuffer.seek(reader.position() - breakBack);
				}
			}
		} catch (IOException ioe) {
			// intentionally empty
			return null;
		}
		return line;
	}

	/**
	 * return the line previous to the buffer's position
	 * reading backwards from the file
	 *
	 * if wrap is true then word wrapping occurs when possible
	 *
	 * returns null if at the start of the buffer
	 */
	private String previousLine(boolean wrap) {
		String line = "";
		char ch = 0;
		final int wrapWidth = width - 7;
		int breakSize = 0;
		int eof = 65535;
		int lastBreak = -1;
		int breakBack = 0;
		int lineWidth = 0;
		try {
			if (reader == null || reader.position() <= 0) {
				return null;
			}
			do {
				ch = charSource.previous();

				if (ch != eof && ch != '\r') {
					line = new StringBuffer().append(ch).append(line).toString();
					lineWidth += charWidths.widthOf(ch);
				}

				// The first newline met is the end of the line above, so it only stops the loop
				// once other characters have been collected; this lets the loop skip past it and
				// stop at the newline before that.
				if (ch == eof || (ch == '\n' && line.length() > 1)) {
					// start of buffer or previous line reached
					wrap = false;
					break;
				} else if (ch == ' ') {
					// Starting the count at 1 means that when the line breaks, the space is cut
					// off with the characters before it, so it stays at the end of the line above,
					// as nextLine leaves it.
					lastBreak = 1;
				} else if (ch == '\n') {
					lastBreak = 0;
				} else if (lastBreak >= 0) {
					lastBreak++;
				}
			} while (lineWidth < wrapWidth);

			// do we have enough to break?
			if (wrap && lastBreak >= 0 && (line.length() > lastBreak)) {
				breakSize = lastBreak;
				breakBack = lastBreak;
			} else if (lineWidth > wrapWidth && ch != ' ' || (ch == '\n' && line.length() > 1)) {
				breakSize++;
				breakBack = breakSize;
			}

			// Go back the necessary size
			if (breakSize > 0) {
				// Removes the characters that belong to the line above and moves the position
				// forward by the same count so it sits at the start of the kept text.
				line = line.substring(breakSize, line.length());

				if (encoding.compareTo("UTF-8") == 0) {
					for (int i = 0; i < breakBack; i++) {
						charSource.next();
					}
				} else {
					FileBuffer.seek(reader.position() + breakBack);
				}
			}
		} catch (IOException ioe) {
			// intentionally empty
			return null;
		}
		return line;
	}

	/**
	 * fill line buffer starting from current pos
	 */
	private void fillLines(boolean wrap) {
		try {
			for (int i = 0; i < this.lineCount; i++) {
				lineOffsets[i] = this.reader.position();
				this.lines[i] = nextLine(wrap);
			}
			lineOffsets[this.lineCount] = this.reader.position(); // mark the end of the last line
			topOffset = this.lineOffsets[0];
			this.bottomOffset = this.lineOffsets[this.lineCount];
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private void clearLines() {
		// Zeroes every offset, including the extra end slot, and drops the text of each row.
		for (int i = 0; i < lineCount; i++) {
			this.lineOffsets[i] = 0;
			this.lines[i] = null;
		}
		this.lineOffsets[this.lineCount] = 0;
	}

	/**
	 * go back one line in the file
	 */
	private void scrollUp() {
		try {
			if (topOffset > 0) {
				// previousLine reads backward from the position, so the position is moved to the
				// current top first.
				FileBuffer.seek(topOffset); // move to the top line
				// The old last row drops off: its start offset becomes the new end offset, and the
				// remaining rows shift down one slot.
				bottomOffset = lineOffsets[lineCount] = lineOffsets[lineCount - 1];
				for (int i = lineCount - 1; i > 0; i--) {
					lines[i] = lines[i - 1];
					lineOffsets[i] = lineOffsets[i - 1];
				}
				lines[0] = previousLine(wordWrap);
				// previousLine leaves the position at the start of the new top line.
				topOffset = lineOffsets[0] = reader.position();
				// Moves the position back to the end of the page so a later scrollDown or pageDown
				// continues below it.
				FileBuffer.seek(bottomOffset);
			}
		} catch (IOException ioe) {
			// intentionally empty
		}
	}

	/**
	 * go forward one line in the file
	 */
	private void scrollDown() {
		try {
			if (bottomOffset < FileBuffer.size()) {
				topOffset = lineOffsets[1];
				for (int i = 0; i < lineCount - 1; i++) {
					lines[i] = lines[i + 1];
					lineOffsets[i] = lineOffsets[i + 1];
				}
				// The old end offset becomes the start of the new last row before that row is
				// read.
				lineOffsets[lineCount - 1] = lineOffsets[lineCount];
				lines[lineCount - 1] = nextLine(wordWrap);
				lineOffsets[lineCount] = bottomOffset = reader.position();
			}
		} catch (IOException ioe) {
			// intentionally empty
		}
	}

	/**
	 * go back one screenfull in the file
	 */
	private void pageUp() {
		try {
			FileBuffer.seek(topOffset); // move to the top of this.lines
			for (int i = 0; i < lineCount; i++) { // go back one page
				previousLine(false);
			}
			fillLines(wordWrap);
		} catch (Exception e) {
			// intentionally empty
		}
	}

	/**
	 * go forward one screenfull in the file
	 */
	private void pageDown() {
		try {
			if (bottomOffset < FileBuffer.size()) {
				fillLines(wordWrap);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Close the "goto" or "search" dialog box
	 */
	private void closeDialog() {
		// The single & evaluates both null checks; the viewer is shown again only if a dialog was
		// open.
		if ((gotoBox == null) & (searchBox == null)) {
			return;
		}
		dzanis.display.setCurrent(this);
		repaint();
		gotoBox = null;
		searchBox = null;
	}

	public final void paint(Graphics g) {
		// background
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		// lines
		g.setColor(0x000000);
		g.setFont(font);

		for (int i = 0; i < lineCount; i++) {
			if (lines[i] != null) {
				// Rows are lineHeight + 1 pixels apart, starting 2 pixels below the header.
				g.drawString(lines[i], 2, headerHeight + 2 + i * (lineHeight + 1), Graphics.TOP | Graphics.LEFT);
			}
		}

		// file name
		if (!atStart) {
			g.setColor(0xff0000);
			g.drawString(fileName, (headerHeight + 16) / 2 + 2, (headerHeight - lineHeight) / 2, Graphics.TOP | Graphics.LEFT);

			// lines
			g.drawLine(0, headerHeight - 1, width, headerHeight - 1);
			g.drawLine(0, height - footerHeight, width, height - footerHeight);

			// X mark
			g.setColor(0xff0000);
			g.drawLine(width - footerHeight + 2, height - footerHeight + 2, width - footerHeight + 6, height - footerHeight + 6);
			g.drawLine(width - footerHeight + 6, height - footerHeight + 2, width - footerHeight + 2, height - footerHeight + 6);

			// ellipsis
			if (this.truncated) {
				g.drawString("...", 3, height - lineHeight - 1, Graphics.TOP | Graphics.LEFT);
			}
		}

		// scrollbar location
		int x = width - 3;
		g.drawLine(x, headerHeight, x, height - footerHeight);

		// scrollbar
		int startY = 0;
		int endY = 0;
		try {
			// Maps offsets to screen rows in proportion to FileBuffer.size(); example: height 320,
			// no header or footer, size 10000 and topOffset 2500 give y = 320*2500/10000 = 80. A
			// failure here, such as a zero size, ends painting before the thumb and selection are
			// drawn.
			startY = headerHeight + ((height - headerHeight - footerHeight) * topOffset) / FileBuffer.size();
			endY = headerHeight + ((height - headerHeight - footerHeight) * bottomOffset) / FileBuffer.size();
			// Keeps the thumb end from going below the text area.
			if (endY > height - footerHeight) {
				endY = height - footerHeight;
			}
		} catch (Exception e) {
			return;
		}

		g.drawLine(width - 2, startY, width - 2, endY);
		g.drawLine(width - 4, startY, width - 4, endY);

		// Draw selections
		if (selectionStart >= 0) {
			// The selection runs from selectionStart to bottomOffset, with the two swapped when
			// needed so top is not below bottom.
			int top = selectionStart;
			int bottom = bottomOffset;
			if (bottom < top) {
				int swap = top;
				top = bottom;
				bottom = swap;
			}
			try {
				startY = headerHeight + ((height - headerHeight - footerHeight) * top) / FileBuffer.size();
				endY = headerHeight + ((height - headerHeight - footerHeight) * bottom) / FileBuffer.size();
				if (endY > height - footerHeight) {
					endY = height - footerHeight;
				}
			} catch (Exception e) {
				return;
			}
			g.setColor(0xff0000);
			g.drawLine(width - 2, startY, width - 2, endY);
			g.drawLine(width - 4, startY, width - 4, endY);

		}

	}

	// ******COMMANDS******

	public final void commandAction(Command c, Displayable d) {
		// Search box
		if (d == searchBox) {
			// Only commands from the search box are handled; anything else is ignored.
			if (c == backCommand) { // Close the searchBox.
				// openSearch moved the position to the top line; scrolling goes on from the bottom.
				FileBuffer.seek(bottomOffset);
				closeDialog();
				return;
			}
			// Saved before the OK check so the next openSearch shows this text again.
			searchText = searchBox.getString(); // Get the search text.

			// If the command is OK and we actually have some text.
			if ((!searchText.equals(""))
					& (c == okCommand)) {
				 // Text to bytes.
				try {
					// encode searchbox with the encoding used in the
					// text viewer
					fileBytes = TextCodec.encode(searchText, encoding);
					// Update with the changed bytes.
					if (FileBuffer.setData(fileBytes)) {
						// only fill lines if its worked
						fillLines(true);
						// Runs only after setData succeeds; otherwise, or when the encoding is not
						// supported, the search box stays open.
						closeDialog(); // Close the search box.
					}
				} catch (UnsupportedEncodingException uee) {
					// intentionally empty
				}
			}
		}
	}

	// ******KEY EVENTS******
	public final void onKeyPressed(int key) {
		// key 1 -> top of file
		if (key == 49) {
			// Sets the shared FileBuffer position directly to the start, then refills the page
			// from there.
			FileBuffer.pos = 0;
			topOffset = 0;
			fillLines(wordWrap);

			repaint();
			return;
		}

		// key 7 -> bottom of file
		else if (key == 55) {
			// Puts the position just short of FileBuffer.limit and refills forward, so the page
			// starts near the end of the loaded data; fillLines then updates topOffset.
			FileBuffer.pos = FileBuffer.limit - 3;
			fillLines(wordWrap);
			repaint();
			return;
		}

		// Up or 2?
		if (key == -1 || key == 50) {
			// One line back.
			scrollUp();
			repaint();
		} else if (key == -2 || key == 56) {
			// One line forward.
			scrollDown();
			repaint();
		} else if (key == -4 || key == 54) {
			// One screenfull forward.
			pageDown();
			repaint();
		} else if (key == -3 || key == 52) {
			// One screenfull back.
			pageUp();
			repaint();
		}

		// Back.
		else if ((key == -7) || (key == -8)) {
			// Return to the menu.
			goBack();
		}
		return;
	}

	/**
	 * Holding a key repeats line and page moves; holding 9 opens the search box, while releasing 9
	 * is handled in onKeyReleased.
	 */
	public final void keyRepeated(int key) {
		// Up or 2?
		if (key == -1 || key == 50) {
			// One line back.
			scrollUp();
			repaint();
		} else if (key == -2 || key == 56) {
			// One line forward.
			scrollDown();
			repaint();
		} else if (key == -4 || key == 54) {
			// One screenfull forward.
			pageDown();
			repaint();
		} else if (key == -3 || key == 52) {
			// One screenfull back.
			pageUp();
			repaint();
		}

		// 9? (search)
		else if (key == 57) {
			openSearch();
		}
		return;
	}

	/**
	 * On release of 9, applies fileBytes from the last search at the top line and refills the page
	 * only if setData succeeds.
	 */
	public final void onKeyReleased(int key) {
		// 9?
		if (key == 57) {

			// Set the FileBuffer position to the top line.
			FileBuffer.seek(topOffset);

			// Update with the changed bytes.
			if (FileBuffer.setData(fileBytes)) {
				// only fill lines if it works
				fillLines(wordWrap);
			}
			repaint();
			return;
		}
	}

	// ******SEARCH******
	private void openSearch() {
		// Moves the position back to the top line before the dialog is shown.
		FileBuffer.seek(topOffset);

		// The box allows the current text length plus chunkSize characters.
		searchBox = new TextBox("Search", searchText, searchText.length() + chunkSize, TextField.ANY);

		// Commands
		searchBox.addCommand(backCommand);
		searchBox.addCommand(okCommand);
		searchBox.setCommandListener(this);

		// The ticker shows the name of the encoding the search text will be encoded with.
		searchBox.setTicker(new Ticker(encoding));

		// Set the TextBox.
		dzanis.display.setCurrent(searchBox);
	}
	/**
	 * Sets the FileBuffer size used by every load; called from the static initializer.
	 */
	public static void initStatics() {
		chunkSize = 2048;
	}
}
