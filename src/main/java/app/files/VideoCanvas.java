/*
 * Full-screen canvas that paints a black background, a title, the elapsed and total time and a
 * progress bar for the attached Player, and forwards key codes to keyHandler. setMedia must be
 * called with the clip length before progress is drawn, because it sets the scale and the
 * total-time text.
 */
package app.files;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import lib.Canvas;

/**
 * Screen for the video player.
 */
public final class VideoCanvas extends Canvas {
    /** screen size */
    public int screenHeight, screenWidth;
    /** "graphics" object to do all the painting */
    private Graphics graphics;
    /** progress bar width and height */
    private int barHeight = 5, barWidth, barX, barY;
    /** multiplier for scaling progress bar */
    private double msPerPixel = 0.0;
    /** margin around progress bar */
    private int barMargin = 5;
    /** time string that goes with the graph */
    private String totalTimeText;
    /** the media player that is being used */
    private Player player;
    /** key handler */
    public CommandHandler keyHandler;

    public VideoCanvas() {
        setFullScreenMode(true);

        // set sizes
        screenHeight = getHeight();
        screenWidth = getWidth();
        // The bar leaves 3 pixels on each side and sits barMargin pixels above the bottom edge.
        barWidth = screenWidth - 6;
        barX = (screenWidth - barWidth) / 2;
        barY = screenHeight - barHeight - barMargin;
    }

    public final void paint(Graphics g) {
        graphics = g;
        drawBackground();
        if ((player != null) && (player.getState() != Player.CLOSED)) {
            drawProgress(player.getMediaTime());
        }
        // Requesting a repaint from each paint keeps the time and bar updating while the clip
        // plays.
        repaint();
    }

    public final void setMedia(long duration, Player player) {
        totalTimeText = MediaPlayer.formatTime(duration);
        // Milliseconds per bar pixel: a 23400 ms clip on a 234-pixel bar gives 100.
        msPerPixel = duration / barWidth;
        this.player = player;
    }

    private void drawBackground() {
        // clear screen...
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        // draw application title
        graphics.setColor(255, 255, 255);
        graphics.drawString("Video Player", screenWidth / 2, 0, Graphics.TOP
                | Graphics.HCENTER);
    }

    /**
     * Relies on drawBackground leaving the colour white for the time label, which is drawn one
     * font height down, under the title.
     */
    private void drawProgress(long progress) {
        // draw streaming progress bar labels
        graphics.drawString(new StringBuffer().append(
                MediaPlayer.formatTime(progress)).append('/').append(
                totalTimeText).toString(), screenWidth / 2, Font
                .getDefaultFont().getHeight(), Graphics.TOP
                | Graphics.HCENTER);

        // At 100 ms per pixel, 11700 ms of playback fills 117 pixels.
        int progressWidth = (int) ((double) progress / msPerPixel);

        // draw streaming progress bar
        graphics.setColor(255, 255, 255);
        graphics.fillRoundRect(barX, barY, barWidth, barHeight, 2, 2);
        graphics.setColor(100, 100, 255);
        graphics.fillRoundRect(barX, barY, progressWidth, barHeight, 2, 2);
    }

    public final void onKeyPressed(int keyCode) {
        // keyHandler is public and is not set here, so it must be assigned before any key arrives.
        keyHandler.handleKey(keyCode);
    }

    public final void onKeyReleased(int keyCode) {
        // Releases reuse the press handler with the code shifted down by 100.
        onKeyPressed(keyCode - 100);
    }
}
