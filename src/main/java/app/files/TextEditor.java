/*
 * Prepares, opens and saves text files. The constructor opens the file read-write and shows either
 * an encoding form for an empty file or a preset form with encoding, action and font size. OK on
 * the preset builds a font and a TextPageReader. The reader's edit key calls startEdit with a page
 * and its offset span. Save then rewrites the file as prefix, new text and tail, reading from a
 * renamed temporary copy. The static instance lets TextPageReader close the editor, and close
 * tears down both.
 */
package app.files;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import lib.Form;

public final class TextEditor
        implements CommandListener
{
	private String filePath;
	private Main midlet;
	public Command backCommand;
	public Command saveCommand;
	public Command okCommand;
	private InputStream input;
	private OutputStreamWriter writer;
	private FileConnection file;

	/**
	 * Filled by the static initializer; its order matches the encodingIndex values that saveText
	 * switches on.
	 */
	public static String[] encodingNames;

	private ChoiceGroup encodingChoice;
	private ChoiceGroup fontSizeChoice;
	private ChoiceGroup effectChoice;

	private Form editForm;
	public Font font;
	private InputBox saveView;
	private TextPageReader pageReader;
	/**
	 * Last constructed editor, returned by getInstance.
	 */
	public static TextEditor instance;

	private int encodingIndex;
	/**
	 * Set once a file has been opened in the page reader, so that Back and Save return to the
	 * reader instead of the previous screen.
	 */
	private boolean pageOpened = false;
	/**
	 * Start of the span the edited page replaces, in the units TextPageReader counts: bytes for
	 * index 0, chars for UTF-8.
	 */
	private long startOffset;
	private long editLength;

	/**
	 * Runs initStatics before any constructor, so encodingNames is set when buildForm builds its
	 * choice groups.
	 */
	static
	{
		Static.regClass(5);
		initStatics();
	}

	public TextEditor(String filePath)
	{
		saveCommand = new Command("Save", Command.BACK, 0);
		backCommand = new Command("Back", Command.BACK, 0);
		okCommand = new Command("OK", Command.OK, 0);
		midlet = (Main) (Main.getMIDlet());
		this.filePath = filePath;
		instance = this;
		buildForm();
	}

	private void buildForm()
	{
		try
		{
			file =
					(FileConnection) Connector.open(filePath,
							Connector.READ_WRITE);
			if ((file != null) && (file.fileSize() == 0)) // is it empty file?
			{
				// ----- Creating New Text File menu -----
				editForm = new Form("Edit Text");
				editForm.setCommandListener(this);
				editForm.addCommand(okCommand);
				editForm.addCommand(backCommand);
				encodingChoice =
						new ChoiceGroup("Text Encoding", Choice.EXCLUSIVE,
								encodingNames, null);
				editForm.append(encodingChoice);
				Navigator.show(editForm);
			}
			else
			// ----- Opening Text File Menu -----
			{
				editForm = new Form("Preset");
				editForm.setCommandListener(this);
				editForm.addCommand(okCommand);
				editForm.addCommand(backCommand);
				encodingChoice =
						new ChoiceGroup("Text Encoding", Choice.POPUP,
								encodingNames, null);
				editForm.append(encodingChoice);
				String[] effects =
				{ "Open" };
				effectChoice =
						new ChoiceGroup("Effect", Choice.EXCLUSIVE, effects,
								null);
				editForm.append(effectChoice);
				String[] fontSizes =
				{ "Medium", "Small", "Large" };
				fontSizeChoice =
						new ChoiceGroup("Font size", Choice.POPUP,
								fontSizes, null);
				editForm.append(fontSizeChoice);
				Navigator.show(editForm);
			}
		}
		catch (Exception e)
		{
			Main.message(e.toString(), 0);
		}
	}

	private void saveText(String newText, long startOffset, long editLength)
	{
		Navigator.showProgress(new GaugeForm("Saving..."));
		// now, edit file
		switch (encodingIndex)
		{
		// Index 0 rewrites as bytes and 1 as UTF-8 chars; any other index shows the progress form
		// but saves nothing.
		case 0:
			saveTextBytes(newText, startOffset, editLength);
			break;
		case 1:
			saveTextChars(newText, startOffset, editLength);
			break;
		}
	}

	private void saveTextBytes(String newText, long startOffset,
			long editLength)
	{
		try
		{
			int bytesCount = 0;
			int bufferSize = 100 * 1024;
			byte[] buffer = new byte[bufferSize];
			String fileName = file.getName();
			String url = file.getURL();
			// Any older .tmp is deleted first. The original is then renamed to name.tmp and
			// hidden, and a new empty file is created under the original URL to receive the
			// result.
			FileConnection tempFile =
					(FileConnection) Connector.open("file://" + file.getPath()
							+ fileName + ".tmp");
			if (tempFile.exists())
			{
				tempFile.delete();
			}
			tempFile.close();
			file.rename(fileName + ".tmp");
			file.setHidden(true);
			// The old content now lies under name.tmp; a connection by that name reads, sizes and
			// deletes it.
			FileConnection oldFile =
					(FileConnection) Connector.open("file://" + file.getPath()
							+ fileName + ".tmp");

			FileConnection realFile =
					(FileConnection) Connector.open(url);
			realFile.create();
			OutputStream outStream = realFile.openOutputStream();

			input = oldFile.openInputStream();

			boolean next = true;
			int status = 0;
			// Copies the first startOffset bytes in 100 KB chunks, the last one shrunk to what
			// remains; for 250000 bytes that is two full chunks, then 45200. A startOffset of 0
			// skips the copy.
			while ((next) && (status != -1) && (startOffset != 0))
			{
				if ((startOffset - bytesCount) < bufferSize)
				{
					bufferSize = (int) startOffset - bytesCount;
					next = false;
					buffer = new byte[bufferSize];
				}
				status = input.read(buffer, 0, bufferSize);
				if (status > 0)
				{
					bytesCount += status;
					outStream.write(buffer, 0, status);
				}
				// a short read goes on until the whole prefix is copied
				next = bytesCount < startOffset;
			}

			writeTo(newText, outStream);

			// Skips the old bytes that the edited page covered, then copies everything after them.
			input.skip(editLength);
			byte[] buf = new byte[100 * 1024];
			// Bytes left after the edited span, measured against the old file's size.
			long left = oldFile.fileSize() - startOffset - editLength;
			int readed = 0;
			while (readed < left)
			{
				if ((status = input.read(buf)) == -1)
				{
					break;
				}
				outStream.write(buf, 0, status);
				readed += status;
			}

			outStream.close();
			input.close();
			realFile.close();
			// Removes the hidden copy and reopens the original URL, so later saves start from the
			// new content.
			oldFile.delete();
			oldFile.close();
			file = (FileConnection) Connector.open(url);
		}
		catch (Exception e)
		{
			Main.message("Error saving the text:" + e.toString(), 0);
			e.printStackTrace();
		}
	}

	private void saveTextChars(String newText, long startOffset, long editLength)
	{
		try
		{
			int charsCount = 0;
			int bufferSize = 100 * 1024;
			char[] buffer = new char[bufferSize];
			String fileName = file.getName();
			String url = file.getURL();
			FileConnection tempFile =
					(FileConnection) Connector.open("file://" + file.getPath()
							+ fileName + ".tmp");
			if (tempFile.exists())
			{
				tempFile.delete();
			}
			tempFile.close();
			file.rename(fileName + ".tmp");
			file.setHidden(true);
			FileConnection oldFile =
					(FileConnection) Connector.open("file://" + file.getPath()
							+ fileName + ".tmp");

			FileConnection realFile =
					(FileConnection) Connector.open(url);
			realFile.create();
			OutputStream outStream = realFile.openOutputStream();
			writer = new OutputStreamWriter(outStream, "UTF-8");

			input = oldFile.openInputStream();
			InputStreamReader reader = new InputStreamReader(input, "UTF-8");

			boolean next = true;
			int status = 0;
			// The same chunked prefix copy as saveTextBytes, counted in chars through a UTF-8
			// reader.
			while ((next) && (status != -1) && (startOffset != 0))
			{
				if ((startOffset - charsCount) < bufferSize)
				{
					bufferSize = (int) startOffset - charsCount;
					next = false;
					buffer = new char[bufferSize];
				}
				status = reader.read(buffer, 0, bufferSize);
				if (status > 0)
				{
					charsCount += status;
					writer.write(buffer, 0, status);
				}
				next = charsCount < startOffset;
			}

			writer.write(newText);

			reader.skip(editLength);
			char[] buf = new char[100 * 1024];
			long charsLeft = oldFile.fileSize() - startOffset - editLength;
			int readed = 0;
			while (readed < charsLeft)
			{
				if ((status = reader.read(buf)) == -1)
				{
					break;
				}
				writer.write(buf, 0, status);
				readed += status;
			}

			writer.close();
			outStream.close();
			input.close();
			reader.close();
			realFile.close();
			oldFile.delete();
			oldFile.close();
			file = (FileConnection) Connector.open(url);
		}
		catch (Exception e)
		{
			Main.message("Error saving the text:" + e.toString(), 0);
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether anything was written: index 0 encodes through encodeCp1251, 2 through
	 * encodeRaw, and any other index writes nothing.
	 */
	private boolean writeTo(String str, OutputStream stream) throws Exception
	{
		switch (encodingIndex)
		{
		case 0:
			stream.write(TextEditor.encodeCp1251(str));
			return true;

		case 2:
			stream.write(TextEditor.encodeRaw(str));
			return true;
		default:
			return false;

		}
	}

	public final void startEdit(String text, long startOffset, long endOffset)
	{
		this.saveView = new InputBox(text);
		this.startOffset = startOffset;
		// endOffset is where TextPageReader stopped reading, so the length covers the whole page;
		// for a new file both values are 0 and the text is inserted.
		this.editLength = endOffset - startOffset;
		Navigator.show(saveView);
	}

	public final void commandAction(Command command,
			Displayable displayable)
	{
		// Back and Save both drop the input box; with a page open, a new TextPageReader starts
		// again from the beginning of the file.
		if (command == backCommand)
		{
			saveView = null;
			if (pageOpened)
			{
				pageReader = new TextPageReader(filePath, font, encodingIndex);
			}
			else
			{
				Navigator.show(Navigator.getPrevious());
			}
		}
		if (command == saveCommand)
		{
			saveText(saveView.getInputText(), startOffset, editLength);
			saveView = null;
			if (pageOpened)
			{
				pageReader = new TextPageReader(filePath, font, encodingIndex);
			}
			else
			{
				Navigator.show(midlet.filesList);
			}
		}
		if ((displayable == editForm) && (command == okCommand))
		{
			try
			{
				if (file.fileSize() == 0L) // new empty file?
				{
					// An empty file skips the preset and opens an empty input box at offset 0.
					encodingIndex = encodingChoice.getSelectedIndex();
					startEdit("", 0, 0);
					return;
				}
				applyPreset();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void applyPreset()
	{
		// Open is the only effect; the font size indexes follow the form's order of Medium, Small,
		// Large.
		if (effectChoice.getString(effectChoice.getSelectedIndex()).equals(
				"Open"))
		{
			switch (fontSizeChoice.getSelectedIndex())
			{
			case 0:
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM);
				break;
			case 1:
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL);
				break;
			case 2:
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_LARGE);
				break;
			}
			encodingIndex = encodingChoice.getSelectedIndex();
			pageOpened = true;
			pageReader = new TextPageReader(filePath, font, encodingIndex);
		}
	}

	public static TextEditor getInstance()
	{
		return instance;
	}

	/**
	 * One byte per char, each cut to its low 8 bits by the cast.
	 */
	private final static byte[] encodeCp1251(String text)
	{
		char[] cs = text.toCharArray();
		byte[] result = new byte[cs.length];
		for (int i = 0, size = cs.length; i < size; i++)
		{
			result[i] = (byte) CharCodec.encodeCp1251(cs[i]);
		}
		return result;
	}

	private final static byte[] encodeRaw(String text)
	{
		char[] cs = text.toCharArray();
		byte[] result = new byte[cs.length];
		for (int i = 0, size = cs.length; i < size; i++)
		{
			result[i] = (byte) CharCodec.charToAlt(cs[i]);
		}
		return result;
	}

	public final void close()
	{
		try
		{
			file.close();
		}
		catch (Exception ex)
		{
		}
		// Returns to the files list before closing the reader, and clears the viewer's pageReader
		// reference as well.
		Navigator.show(midlet.filesList);
		pageOpened = false;
		if (pageReader != null)
		{
			pageReader.close();
			midlet.textViewer.pageReader = null;
		}
	}

	// see TextPageReader for the meaning of the encoding indexes
	public static void initStatics()
	{
		encodingNames = new String[]
		{ "CP-1251", "UTF-8" };
	}
}
