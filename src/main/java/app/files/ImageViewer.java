/*
 * Shows an image file on an ImageCanvas and lets keys step to the previous or next image in the
 * same folder. open reads and decodes the file through a FileConnection, then calls scanNeighbors
 * before closing it, because the scan takes the file name and folder path from that connection.
 * The scan leaves the neighbour URIs in neighborUris, which the key handler later passes back to
 * open.
 */
package app.files;

import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class ImageViewer implements CommandHandler {
	
	private Image image;
	private ImageCanvas canvas;
	private FileConnection fileConn;
	private FileConnection dirConn;
	private InputStream fileStream;
	/**
	 * Slot 0 holds the previous image URI and slot 1 the next; both stay null until a scan finds
	 * the current file.
	 */
	private String[] neighborUris = new String[2];

	public ImageViewer() {
		canvas = new ImageCanvas();
		canvas.handler = this;
		Navigator.show(canvas);
	}
	
	public final void open(String uri) {
		try {
			fileConn = (FileConnection) Connector.open(uri);
			fileStream = fileConn.openInputStream();
			image = Image.createImage(fileStream); 
			String name = fileConn.getName();
			scanNeighbors();
			fileConn.close();
			fileStream.close();
			canvas.setImage(image, name);
			canvas.repaint();
		} catch (Exception ex) {
			Main.message(ex.toString(), 0);
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so a failed decode of a large image needs this
			// separate catch.
			Main.message(e.toString(), 0);
		}	
	}
	
	// Находит в папке предыдущее и следующее изображения рядом с текущим
	private String[] scanNeighbors() {

		String curFile = "";
		String prevFile = null;
		String nFile = "";
		boolean next = true;
		try {
			curFile = this.fileConn.getName();
			dirConn = (FileConnection)Connector.open("file://" + this.fileConn.getPath());
			Enumeration files = dirConn.list();
			while (files.hasMoreElements() && next) {
				String t = (String)files.nextElement();
				String f = t.toLowerCase();
				boolean isImage = (f.endsWith(".jpg") || f.endsWith(".jpeg") 
						|| f.endsWith(".png") || f.endsWith(".gif") 
						|| f.endsWith(".bmp") );
				
				if (!isImage) {
					continue;
				}
				nFile = t;
				if (curFile.equals(nFile)) {	
					// When the current file is the first image, slot 0 points back at it. When no
					// image follows it, slot 1 also points at it.
					if (prevFile != null) {
						neighborUris[0] = "file://" + this.dirConn.getPath()
						+ this.dirConn.getName() + prevFile; 
					} else {
						neighborUris[0] = "file://" + this.dirConn.getPath()
						+ this.dirConn.getName() + t;
					}
					
					if (!files.hasMoreElements()) {
						neighborUris[1] = "file://" + this.dirConn.getPath() 
						+ this.dirConn.getName() + curFile;	
						next = false;
					}
					
					while (files.hasMoreElements() && next) {
						t = (String)files.nextElement();
						f = t.toLowerCase();
						isImage = (f.endsWith(".jpg") || f.endsWith(".jpeg") 
								|| f.endsWith(".png") || f.endsWith(".gif") 
								|| f.endsWith(".bmp") );

						if (!isImage) {
							if (!files.hasMoreElements()) {
								neighborUris[1] = "file://" + this.dirConn.getPath() 
								+ this.dirConn.getName() + curFile;	
								next = false;
							}
							continue;
						}
						
						neighborUris[1] = "file://" + this.dirConn.getPath() 
						+ this.dirConn.getName() + t;	
						next = false;
					}
				} 
						
				// Non-images skip this line through continue, so prevFile always holds the last
				// image seen.
				prevFile = t;
			}
			dirConn.close();
			dirConn = null;
			// Drains the entries left when the scan stopped early.
			while (files.hasMoreElements()) {
				files.nextElement();
			}

		} catch (Exception ex) {
			Main.message("Ошибка: " + ex, 0);
		} 
		return neighborUris;
	}
	
	public final void handleKey(int key) {
		switch (key) {
		case -7: { Navigator.show(Navigator.getPrevious()); break; }
		case -6: { Navigator.show(Navigator.getPrevious()); return; }
		// -2 and 8 open the next image, -1 and 6 the previous one.
		case -2: open(neighborUris[1]); return;
		case -1: open(neighborUris[0]); return; 
		case Canvas.KEY_POUND: { Navigator.show(Navigator.getPrevious()); return; }
		case Canvas.KEY_STAR: { canvas.zoom(); canvas.repaint(); return; }
		case Canvas.KEY_NUM6: { open(neighborUris[0]); return; } 
		case Canvas.KEY_NUM8: { open(neighborUris[1]); return; } 
		}
		
	}
	
}
