/*
 * Full-screen image view: the picture fitted to the screen (never enlarged) or at its own size,
 * centred on black, with the file name at the top.
 */
package app.files;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class ImageCanvas extends Canvas
{
	public CommandHandler handler;
	private Image image;
	private Image shown;
	private String name;
	private boolean ownSize;

	public ImageCanvas()
	{
		setFullScreenMode(true);
	}

	public final void onKeyPressed(int key)
	{
		handler.handleKey(key);
	}

	public void setImage(Image image, String name)
	{
		this.image = image;
		this.name = name;
		ownSize = false;
		prepare();
	}

	public void zoom()
	{
		ownSize = !ownSize;
		prepare();
	}

	/** Scales the image down to the screen once (nearest neighbour), keeping its aspect. */
	private void prepare()
	{
		if (image == null)
			return;
		int w = image.getWidth();
		int h = image.getHeight();
		int sw = getWidth();
		int sh = getHeight();
		if (ownSize || w <= sw && h <= sh)
		{
			shown = image;
			return;
		}
		int tw, th;
		if ((long) w * sh > (long) h * sw)
		{
			tw = sw;
			th = Math.max(1, h * sw / w);
		}
		else
		{
			th = sh;
			tw = Math.max(1, w * sh / h);
		}
		int[] row = new int[w];
		int[] out = new int[tw * th];
		for (int y = 0; y < th; y++)
		{
			image.getRGB(row, 0, w, 0, y * h / th, w, 1);
			for (int x = 0; x < tw; x++)
				out[y * tw + x] = row[x * w / tw];
		}
		shown = Image.createRGBImage(out, tw, th, true);
	}

	public final void paint(Graphics g)
	{
		int sw = getWidth();
		int sh = getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, sw, sh);
		if (shown == null)
			return;
		g.drawImage(shown, sw / 2, sh / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(name, sw / 2, 0, Graphics.HCENTER | Graphics.TOP);
	}
}
