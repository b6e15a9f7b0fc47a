/*
 * Pages through a text file: the constructor shows a PageView and starts a thread whose run opens
 * the file and reads the first page. readPage decodes chars through readChar until the view is
 * full, advancing offset and pushing each page's start on a stack. Next continues the open stream,
 * while Previous reopens it and skips back. The edit key passes the page and its span to the
 * editor.
 */
package app.files;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;

public final class TextPageReader
        implements CommandHandler, Runnable
{
	private String path;
	private StringBuffer text;
	private PageView pageView;
	private FileConnection fileConnection;
	private DataInputStream input;
	private InputStreamReader reader;
	private int encoding; // 0 - CP-1251, 1 - UTF-8, 2 - raw single bytes
	private boolean eof = false;
	/**
	 * Count of readChar calls so far. That is bytes for encodings 0 and 2 and chars for UTF-8, the
	 * same units restoreOffset later skips.
	 */
	private long offset = 0;
	/**
	 * Start offsets of the pages read, oldest at the bottom; the top is the page on screen.
	 */
	private Stack offsets = new Stack();
	/**
	 * The char that did not fit on the last page; readChar hands it out first, for the next page.
	 */
	private char held = 0;

	public TextPageReader(String path, Font font, int encoding)
	{
		this.path = path;
		this.encoding = encoding;
		System.out.println(path);
		pageView =
				new PageView(path.substring(path.lastIndexOf('/') + 1, path
						.length()), font);
		pageView.keyHandler = this;
		Navigator.show(pageView);
		lib.Thread thread = new lib.Thread(this);
		thread.start();
	}

	public final void run()
	{
		try
		{
			fileConnection = (FileConnection) Connector.open(path,
					Connector.READ);
			input = fileConnection.openDataInputStream();
			if (encoding == 1)
			{
				reader = new InputStreamReader(input, "UTF-8");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		readPage();
	}

	private void readPage()
	{
		if (!eof)
		{
			// At end of file no new page starts, so nothing is pushed and the top stays the last
			// real page.
			offsets.push(new Long(offset));
		}

		pageView.reset();
		pageView.appendText("Загрузка...");
		pageView.repaint();

		pageView.reset();
		text = new StringBuffer();

		char ch;
		// Stops at a full page, a zero char or end of file; a char that appendChar refuses is taken
		// back out of offset and text and held for the next page.
		while (!PageView.pageFull && (ch = readAndAppend()) != 0 && !eof)
		{
			if (pageView.appendChar(ch, true) == false)
			{
				held = ch;
				offset -= 1;
				text.setLength(text.length() - 1);
				break;
			}
		}
		try
		{
			long fileSize = fileConnection.fileSize();
			pageView.drawProgress(offset, fileSize);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.out.println("Page readed. Offset:" + offset);
		pageView.repaint();
	}

	private char readChar()
	{
		try
		{
			offset += 1;
			if (held != 0)
			{
				char ch = held;
				held = 0;
				return ch;
			}
			switch (encoding)
			{
			case 0:
				return CharCodec.decodeCp1251(input.readUnsignedByte());
			case 1:
				int ch = reader.read();
				// the reader's -1 is the end of the file, as EOFException is for the bytes
				if (ch < 0)
					throw new EOFException();
				return (char) ch;
			case 2:
				return CharCodec.rawToChar(input.readUnsignedByte());
			default:
				return CharCodec.decodeCp1251(input.readUnsignedByte());
			}
		}
		catch (EOFException e)
		{
			eof = true;
			return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	private char readAndAppend()
	{
		char ch = readChar();
		// '\uffff' is what a reader returning -1 yields after the char cast
		if (ch == 0 || eof || ch == '\uffff')
		{
			return 0;
		}
		text.append(ch);
		return ch;
	}

	private void refresh()
	{
		if (!eof)
		{
			readPage();
		}
	}

	private void restoreOffset()
	{
		long newOffset = 0;
		// A top of 0 means the first page is on screen, so there is nothing to go back to.
		if (offsets.empty() || ((Long) offsets.peek()).longValue() == 0)
		{
			return;
		}
		try
		{
			// The first pop drops the current page's start and the second yields the previous
			// page's, which readPage pushes again; e.g. a stack of 0,500,1000 becomes 0,500 with
			// offset 500.
			if (!offsets.empty())
				newOffset = ((Long) offsets.pop()).longValue();
			if (!offsets.empty())
				newOffset = ((Long) offsets.pop()).longValue();
			offset = newOffset;
			held = 0;
			System.out.println("Offset:" + newOffset);
			eof = false;
			input.close();
			// The stream only reads forward, so it is reopened from the start and then skipped to
			// the target.
			input = fileConnection.openDataInputStream();
			if (encoding == 1)
			{
				reader = new InputStreamReader(input, "UTF-8");
			}
			if (encoding == 1)
			{
				reader.skip(newOffset);
			}
			else
			{
				input.skip(newOffset);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		readPage();
	}

	public final void close()
	{
		try
		{
			fileConnection.close();
			input.close();
			if (reader != null)
			{
				reader.close();
			}
			text = null;
			if (pageView != null)
			{
				pageView.clear();
			}
			pageView = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void handleKey(int keyCode)
	{
		switch (keyCode)
		{
		case -1:
		case '2':
			restoreOffset();
			break;
		case -2:
		case '8':
			refresh();
			break;
		case -3:
		case '4':
			pageView.selectPrevLink();
			break;
		case -4:
		case '6':
			pageView.selectNextLink();
			break;
		case -5:
		case '5':
			if (encoding == 0)
			{
				// Only for encoding 0; the span given to startEdit runs from the page start on top
				// of the stack to the current offset.
				String pageText = text.toString();
				close();
				((Main) (Main.getMIDlet())).textViewer.startEdit(pageText,
						((Long) offsets.peek()).longValue(), offset);
			}
			break;
		case -6:
		case -7:
		case '#':
			close();
			TextEditor.getInstance().close();
			break;
		}
	}
}
