/*
 * The song player's screen: the file name, the position and running time, the bitrate and a
 * progress bar with the cut marks. It repaints about once a second while shown.
 */
package app.files;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import lib.Canvas;

/**
 * A Canvas that draws the state of songPlayer and hands every key press to SongPlayer.handleKey;
 * the mark positions are kept on the same scale as the player's media time.
 */
public final class PlayerCanvas extends Canvas
{
	/**
	 * These are static, so every instance shares them; only setUp writes them, and paint reads the
	 * canvas size again on each call.
	 */
	public static int width, height;

	static
	{
		Static.regClass(4);
		initStatics();
	}

	public static void initStatics()
	{
	}

	public SongPlayer songPlayer;
	private String bitrateText = "";
	/**
	 * A value of -1 means there is no mark; paint draws a mark only when it is zero or more.
	 */
	private long startMark = -1;
	private long endMark = -1;
	/**
	 * Guarded by this object's lock, so that calling setUp again starts no second repaint thread
	 * while this one is set.
	 */
	private boolean repainting;

	public PlayerCanvas()
	{
	}

	public final void onKeyPressed(int key)
	{
		songPlayer.handleKey(key);
	}

	/** Lays out for a new track, takes its bitrate text and starts the once-a-second repaint. */
	public void setUp()
	{
		width = getWidth();
		height = getHeight();
		try
		{
			// If the bitrate cannot be read, the text is left empty and paint draws a blank third
			// row.
			bitrateText = songPlayer.getBitrateText();
		}
		catch (Exception e)
		{
			bitrateText = "";
		}
		synchronized (this)
		{
			if (repainting)
				return;
			repainting = true;
		}
		new lib.Thread()
		{
			public void run()
			{
				// The loop checks both conditions before each one-second sleep; the thread ends
				// once songPlayer is null or points to another canvas.
				while (songPlayer != null && songPlayer.playerCanvas == PlayerCanvas.this)
				{
					// The repaint is skipped while the canvas is hidden, but the thread keeps
					// polling.
					if (isShown())
						repaint();
					try
					{
						sleep(1000);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}.start();
	}

	public void resetView()
	{
		startMark = -1;
		endMark = -1;
		repaint();
	}

	public void clear()
	{
		startMark = -1;
		endMark = -1;
		bitrateText = "";
		repaint();
	}

	public void setStartMark(long micros)
	{
		startMark = micros;
	}

	public void setEndMark(long micros)
	{
		endMark = micros;
	}

	public void refresh()
	{
		repaint();
		serviceRepaints();
	}

	public final void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		if (songPlayer == null)
			return;
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		int line = font.getHeight() + 2;
		g.setFont(font);
		g.setColor(0xFFFFFF);
		String name = "";
		try
		{
			name = songPlayer.getFileName();
		}
		catch (Exception e)
		{
		}
		g.drawString(name, w / 2, 4, Graphics.HCENTER | Graphics.TOP);
		Player player = songPlayer.player;
		long time = 0;
		long duration = 0;
		// If there is no player or a call throws, time and duration stay 0, so only the empty
		// outline of the bar is drawn.
		try
		{
			if (player != null)
			{
				time = player.getMediaTime();
				duration = player.getDuration();
			}
		}
		catch (Exception e)
		{
		}
		g.drawString(SongPlayer.formatTime(time) + "/" + songPlayer.getDurationText(), w / 2, 4 + line,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString(bitrateText, w / 2, 4 + 2 * line, Graphics.HCENTER | Graphics.TOP);
		// The rows sit at y = 4, 4 + line and 4 + 2·line; the bar starts 4 px below the third row
		// and leaves a 10 px margin on each side.
		int barY = 4 + 3 * line + 4;
		int barW = w - 20;
		g.drawRect(10, barY, barW, 8);
		// getDuration gives -1 for an unknown length and 0 would divide by zero, so the fill and
		// the marks are drawn only for a positive duration.
		if (duration > 0)
		{
			// The arithmetic is done in long because time is long, and min keeps the fill inside
			// the bar; with barW 220, time 30 s and duration 120 s, the fill is 55 px wide.
			g.fillRect(10, barY, (int) (barW * Math.min(time, duration) / duration), 8);
			g.setColor(0xFF0000);
			// Each mark is 2 px wide and 14 px tall, so it reaches 3 px above and below the 8 px
			// bar, at barW·mark/duration from the left edge.
			if (startMark >= 0)
				g.fillRect(10 + (int) (barW * startMark / duration), barY - 3, 2, 14);
			if (endMark >= 0)
				g.fillRect(10 + (int) (barW * endMark / duration), barY - 3, 2, 14);
		}
	}
}
