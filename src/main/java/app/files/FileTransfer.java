/*
 * Copies or moves single files, lists of items and whole folder trees between file-connection
 * paths on a background worker, and shows a progress form while each file is copied. Each start
 * method stores its paths or the pending stack in fields, sets mode and starts a lib.Thread on this
 * object. run then branches on mode. It walks folders through copyFolderRecursive and copyFile,
 * deletes sources for moves through FileActions, and finally asks the owner to show the resulting
 * folder. Streams, connections and the buffer live in fields, so the wait form's Cancel command
 * can close them from the UI thread while copyFile is still running.
 */
package app.files;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import lib.Form;

// copy folder or file

public final class FileTransfer extends lib.Thread implements CommandListener {

	/**
	 * Kept as fields so that Cancel in commandAction can close the file being copied from the UI
	 * thread.
	 */
	private InputStream in;
	private OutputStream out;
	private FileConnection targetConnection;
	private FileConnection sourceConnection;
	private FileConnection itemConnection;

	private Main owner;
	private Gauge inputGauge;
	private Form waitForm;
	public String sourcePath, targetPath;
	/**
	 * Keeps copyFile's read loop going; it is cleared when the last, shortened chunk is read.
	 */
	public boolean copying = false;
	public byte[] buff;

	private String srcBase, dstBase;
	private Stack pending;
	/**
	 * Branch taken by run: 1 copy items, 2 copy folder, 3 move items, 4 copy file, 5 move file, 6
	 * move folder.
	 */
	private int mode;
	private int copyFileMode = 4;
	private int moveFileMode = 5;
	private int copyFolderMode = 6;
	/**
	 * Listed child names are appended directly to these paths, so they must end with '/'.
	 */
	private String sourceFolder;
	private String targetFolder;
	private lib.Thread worker;
	private Command backCommand = new Command("Back", Command.BACK, 0);
	private Command cancelCommand = new Command("Cancel", Command.STOP, 0);

	public FileTransfer(Main owner) {
		this.owner = owner;
	}

	public final void run() {
		switch (this.mode) {
		case 1:
			try {
				// peek gives the destination name and the pop that follows gives the source name;
				// arguments are evaluated left to right, so both refer to the same entry.
				while (!this.pending.empty()) {
					this.itemConnection = (FileConnection) Connector
							.open(this.srcBase + (String) this.pending.peek());
					if (this.itemConnection.isDirectory()) {
						copyFolderRecursive(this.dstBase + (String) this.pending.peek(), 
								this.srcBase + (String) this.pending.pop());
					} else {
						copyFile(this.dstBase + (String) this.pending.peek(),
								this.srcBase + (String) this.pending.pop());
					}
				}
				owner.markedCopy = false;
			} catch (Exception e) {
				Main.message("Error " + e, 0);
			}
			owner.fileShow(this.dstBase.substring(this.dstBase.indexOf('/')+ 2));

			return;
		case 2:
			copyFolderRecursive(this.targetFolder, this.sourceFolder);
			owner.fileShow(this.targetFolder.substring(this.targetFolder.indexOf('/')+ 2));
			return;

		case 3: // Move multiple items: walk through the stack as in copy
			FileActions fileActions = new FileActions(owner);
			while (!this.pending.empty()) {
				// Each source is deleted only when it was copied in full; a failed one is kept.
				String name = (String) this.pending.pop();
				if (name.endsWith("/")) {
					if (copyFolderRecursive(this.dstBase + name, this.srcBase + name))
						fileActions.deleteFile(this.srcBase + name);
				} else {
					try {
						copyFile(this.dstBase + name, this.srcBase + name);
						fileActions.deleteFile(this.srcBase + name);
					} catch (IOException io) {
						Main.message("Error: " + io.getMessage(), 0);
					}
				}
			}
			this.owner.markedCut = false;
			this.owner.fileShow(this.dstBase.substring(this.dstBase.indexOf('/') + 2));
			return;

		case 4:
			try {
				copyFile(this.targetPath, this.sourcePath);

			} catch (IOException io) {
				Main.message("Error: " + io.getMessage(), 0);
			}
			// Shows the folder part of targetPath: for "x//a/b/f", indexOf('/') is 1 and
			// lastIndexOf('/') is 6, so substring(3, 7) gives "a/b/".
			owner.fileShow(targetPath.substring(targetPath.indexOf('/') + 2, targetPath.lastIndexOf('/') + 1));
			return;
		case 5: // move file
			try {
				FileActions fileDrop1 = new FileActions(owner);
				copyFile(targetPath, sourcePath);
				fileDrop1.deleteFile(sourcePath);
			} catch (IOException e) {
				Main.message("Error: " + e.getMessage(), 0);
			}
			owner.markedCopy = false;
			owner.fileShow(targetPath.substring(targetPath.indexOf('/') + 2, targetPath.lastIndexOf('/') + 1));

			return;
		case 6: // move folder
			// The source tree is deleted only when the whole tree was copied.
			if (copyFolderRecursive(targetFolder, sourceFolder))
				new FileActions(owner).deleteFile(sourceFolder);
			this.owner.fileShow(targetFolder.substring(targetFolder.indexOf('/') + 2));
			break;
			

		default:
			break;
		}
	}

	/**
	 * Copies one file in 100000-byte chunks while updating a wait form. Arguments are target, then
	 * source; an existing target throws an IOException without copying. IOExceptions reach the
	 * caller, while Errors are reported here.
	 */
	private synchronized void copyFile(String target, String source) throws IOException {
		try {
			waitForm = new Form("Wait...");
			waitForm.addCommand(backCommand);
			waitForm.addCommand(cancelCommand);
			waitForm.setCommandListener(this);
			Navigator.show(waitForm);
			copying = true;
			targetConnection = (FileConnection) Connector.open(target);
			if (targetConnection.exists()) {
				String newTarget = target.substring(target.lastIndexOf('/'));
				throw new IOException("This file" + newTarget + "There!");
			}
			sourceConnection = (FileConnection) Connector.open(source);
			in = sourceConnection.openInputStream();
			// The target is created only after the source stream opened, so a missing source
			// creates no target.
			targetConnection.create();
			out = targetConnection.openOutputStream();
			int range = 100000, delta = 0;
			int c = 0;
			buff = new byte[range];

			System.out.println("Copying Started ");

			// The gauge counts units of 1000 bytes: a 250000-byte file gives a maximum of 250,
			// starting at 1.
			inputGauge = new Gauge("Process: ", false, Math.max(1, (int) (sourceConnection.fileSize() / 1000)),
					1);

			StringItem status0 = new StringItem("Copied to: ", sourceConnection.getName());
			StringItem file = new StringItem("Size: ",
					String.valueOf(sourceConnection.fileSize() / 1000) + " Kb");
			StringItem gauge = new StringItem("Copied: ", "0 Kb");
			waitForm.append(status0);
			waitForm.append(file);
			waitForm.append(gauge);
			waitForm.append(inputGauge);

			Navigator.show(waitForm);

			do {

				// delta is how far c full chunks would overshoot the file size. For 250000 bytes,
				// c=1 gives -150000, c=2 gives -50000 and c=3 gives 50000, so range drops to the
				// 50000 remaining and copying is cleared to end the loop. An empty file gets range
				// 0 at once, and a 200000-byte file ends with one extra pass of range 0.
				delta = (int) (range * ++c - sourceConnection.fileSize());
				if (delta > 0) {
					range -= delta;
					buff = new byte[range];
					copying = false;
				}
				new DataInputStream(in).readFully(buff, 0, range);
				// The whole buffer is written, which is why it is filled and reallocated to the
				// exact remaining size above.
				out.write(buff);

				// Progress is read from the target's growing size.
				inputGauge.setValue((int) (targetConnection.fileSize() / 1000));
				gauge.setText(String.valueOf(targetConnection.fileSize() / 1000) + " Kb");
				if (!copying)
					gauge.setText("Skopiraving!");
			} while (copying == true);

			System.out.println("Copy the file " + targetConnection.getName());
			buff = null;
			in.close();
			out.close();
			in = null;
			out = null;
			sourceConnection.close();
			sourceConnection = null;
			targetConnection.close();
			targetConnection = null;
		} catch (Error ex) {
			Main.message("Critical Error: " + ex, 0);
			copying = false;
		}

	}

	/**
	 * Starts mode 1; the copy empties sourceStack and appends each name to srcFolder and
	 * dstFolder.
	 */
	public final void startCopyItems(Stack sourceStack, String srcFolder,
			String dstFolder) {
		this.pending = sourceStack;
		this.srcBase = srcFolder;
		this.dstBase = dstFolder;
		this.mode = 1;
		this.worker = new lib.Thread(this);
		this.worker.start();
	}

	public final void startMoveItems(Stack sourceStack, String srcFolder,
			String dstFolder) {
		this.pending = sourceStack;
		this.srcBase = srcFolder;
		this.dstBase = dstFolder;
		this.mode = 3;
		this.worker = new lib.Thread(this);
		this.worker.start();
	}

	/**
	 * Takes source, then target, the reverse of copyFile and copyFolderRecursive.
	 */
	public final synchronized void startCopyFolder(String source, String target) {
		this.sourceFolder = source;
		this.targetFolder = target;
		this.mode = 2;
		this.worker = new lib.Thread(this);
		this.worker.start();
	}

	public final synchronized void startCopyFile(String source, String target) {
		this.targetPath = target;
		this.sourcePath = source;
		this.mode = this.copyFileMode;
		this.worker = new lib.Thread(this);
		this.worker.start();
	}

	public final synchronized void startMoveFolder(String source, String target) {
		this.sourceFolder = source;
		this.targetFolder = target;
		this.mode = this.copyFolderMode;
		this.worker = new lib.Thread(this);
		this.worker.start();
	}

	public final synchronized void startMoveFile(String source, String target) {
		this.targetPath = target;
		this.sourcePath = source;
		this.mode = this.moveFileMode;
		this.worker = new lib.Thread(this);
		this.worker.start();
	}

	// Recursively copies the files and subfolders of source into target; true when all was copied
	private boolean copyFolderRecursive(String target, String source) {
		// Creates the target folder, then lists the source and appends each child name to both
		// paths, recursing for directories and copying files. Any exception stops this level with
		// a message and leaves already copied children in place.
		boolean complete = true;
		try {
			owner.fileOps.createFolder(target);
			this.itemConnection = (FileConnection) Connector.open(source);
			Enumeration list = this.itemConnection.list();
			while (list.hasMoreElements()) {
				String next = (String) list.nextElement();
				this.itemConnection = (FileConnection) Connector.open(source + next);
				if (this.itemConnection.isDirectory()) {
					complete &= copyFolderRecursive(target + next, source + next);
				} else {
					copyFile(target + next, source + next);
				}
			}
			this.itemConnection.close();
		} catch (Exception ex) {
			Main.message("Error while copying a folder " + ex.getMessage(), 0);
			return false;
		}
		return complete;
	}

	
	public final void commandAction(Command c, Displayable d) {
		if (d == waitForm) {
			// back - Back to File Manager
			if (c == backCommand) {
				// Back only changes the screen; the copy keeps running.
				Navigator.show(owner.filesList);
			}
			if (c == cancelCommand) {
				// Cancel closes and clears the current file's streams and connections and ignores
				// any failure.
				try {
					buff = null;
					in.close();
					out.close();
					in = null;
					out = null;
					sourceConnection.close();
					sourceConnection = null;
					targetConnection.close();
					targetConnection = null;

				} catch (Exception e) {

				}
				lib.Thread.yield();
				Navigator.show(owner.filesList); // front screen
			}
		}

	}

}
