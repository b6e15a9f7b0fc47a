/*
 * Plays a media URL on a full-screen VideoCanvas and maps canvas key codes to playback actions.
 * open shows the canvas, rewinds a playing player, waits for the previous loader thread, then
 * starts a new one. That thread's run creates, prefetches and realizes a Player, fetches its rate
 * and video controls, fits the video to the canvas and starts playback. Key handling then works on
 * the player and controls that run stored, and leaving releases the player before going back to
 * the previous screen.
 */
package app.files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VideoControl;

public final class MediaPlayer implements Runnable, PlayerListener, CommandHandler {

	public VideoCanvas canvas;
	public Player player;
	public VideoControl videoControl;
	public RateControl rateControl;
	public String mediaUrl;
	public lib.Thread worker;

	public MediaPlayer() {
		Main.getMIDlet();
		canvas = new VideoCanvas();
		canvas.keyHandler = this;
	}
	
	public final void open(String aMediaUrl) {
		mediaUrl = aMediaUrl;
		Navigator.show(canvas);
		if (player != null) 
			if (player.getState() == Player.STARTED) 
				rewind();

		// Load and play opened media
		try {
			// Joining the last worker keeps two loaders from running at once; the caller blocks
			// until the earlier run returns.
			if (worker != null) worker.join();
			worker = new lib.Thread(this);
			worker.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- MEDIA CLIENT PART --- //

	public final void run() {

		try {  
			// Create new media player
			if (player != null) { 
				if (player.getState() == Player.STARTED) rewind(); 
				player.close();
			}
			player = Manager.createPlayer(mediaUrl);
			player.prefetch();
			player.realize();
			player.addPlayerListener(this);

			// Get media player controls
			rateControl = (RateControl) player.getControl("RateControl");
			videoControl = (VideoControl) player.getControl("VideoControl");

			// Try to mount media player control to canvas
			if (videoControl != null) {
				// Video is drawn straight onto the canvas, sized to the whole canvas and then
				// centred using the size the control reports. For example, a 200x150 display on a
				// 240x320 canvas lands at (20, 85).
				videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
				videoControl.setDisplaySize(canvas.screenWidth, canvas.screenHeight);
				videoControl.setVisible(true);
				videoControl.setDisplayLocation(
						(canvas.screenWidth-videoControl.getDisplayWidth())/2, 
						(canvas.screenHeight-videoControl.getDisplayHeight())/2);
			}
						

			canvas.setMedia(player.getDuration(), player);
			canvas.setFullScreenMode(true);

			player.start();

		} catch (MediaException e) {
			// run executes on the worker thread, so failures are shown through Main.message
			// instead of being thrown.
			Main.message(e.getMessage(), 0);
		} catch (Exception e) {
			Main.message(e.toString(), 0);
			e.printStackTrace();
		}
	}

	// ---- MEDIA PLAYER PART --- //

	private void play() {
		try {
			player.start();
		} catch (MediaException e) {
			Main.message(e.toString(), 0);
			e.printStackTrace();
		}
	}

	private void rewind() {
		try {
			if (player != null) {
				player.stop();
				player.setMediaTime(0);
			}
		} catch (MediaException e) {
		}
	}

	private void pause() {
		try {
			player.stop();
			// Stopping and then setting the media time to its current value keeps the position, so
			// play resumes there; rewind sets it to 0 instead.
			player.setMediaTime(player.getMediaTime());
		} catch (MediaException e) {
		}
	}
	private void togglePlay() {
		// no player when loading failed
		if (player == null) return;
		if (player.getState() == Player.STARTED) pause();
		else play();
	}

	private void setPlaybackRate(int rate) {
		try {
			rateControl.setRate(rate);
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}

	private void seekForward(int micros) {
		if (player == null) return;
		try {                                   
			// Jumps only when at least micros remain. With a 60 s duration at 55 s, a 10 s jump is
			// refused because 55000000 is not below 50000000.
			if (player.getMediaTime() < player.getDuration() - micros)
				player.setMediaTime(player.getMediaTime() + micros);
		} catch (MediaException e) {
		}
	}

	private void seekBack(int micros) {
		if (player == null) return;
		try {
			// Steps back only when more than micros have played, so at 8 s a 10 s step does
			// nothing.
			if (player.getMediaTime() > micros)
				player.setMediaTime(player.getMediaTime() - micros);
		} catch (MediaException e) {
		}
	}
	private void release() {
		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
		} catch (Exception e) {
		}
	}
	private void zoomIn(int zoomRatio) {
		try {
			// Multiplies the current display size and re-centres. With ratio 2, a 120x90 picture
			// becomes 240x180 and sits at (0, 70) on a 240x320 canvas.
			videoControl.setDisplaySize(
					videoControl.getDisplayWidth()*zoomRatio, 
					videoControl.getDisplayHeight()*zoomRatio);
			videoControl.setDisplayLocation(
					(canvas.screenWidth-videoControl.getDisplayWidth())/2, 
					(canvas.screenHeight-videoControl.getDisplayHeight())/2);
			canvas.setFullScreenMode(true);
		} catch (Exception e) { 
			Main.message(e.toString(), 0);
		}
	}

	private void zoomOut(int zoomRatio) {
		try {
			videoControl.setDisplaySize(
					videoControl.getDisplayWidth()/zoomRatio, 
					videoControl.getDisplayHeight()/zoomRatio);
			videoControl.setDisplayLocation(
					(canvas.screenWidth-videoControl.getDisplayWidth())/2, 
					(canvas.screenHeight-videoControl.getDisplayHeight())/2);
			canvas.setFullScreenMode(true);
		} catch (Exception e) { 
			Main.message(e.toString(), 0);
		}
	}

	// ------------------------
	// Keypad map
	// ------------------------

	public final void handleKey(int key) {
		// -6, -7 and # release the player and go back; -5 and 5 toggle pause; -4 and -3 seek 10 s
		// (10000000 microseconds) forward and back; -1 and -2 zoom by 2; -46 and -48 set the
		// normal rate, 100000 milli-percent; 4 and 6 set the control's minimum and maximum rate
		// when a control exists.
		switch (key) {
		// отрицательные коды - клавиши устройства
		case -48: { setPlaybackRate(100000); break; }
		case -46: { setPlaybackRate(100000); break; }
		case -7: { release(); Navigator.show(Navigator.getPrevious()); break; }
		case -6: { release(); Navigator.show(Navigator.getPrevious()); break; }
		case -5: { togglePlay(); break; }
		case -4: { seekForward(10000000); break; }
		case -3: { seekBack(10000000); break; }
		case -2: { zoomOut(2); break; }
		case -1: { zoomIn(2); break; }
		case  Canvas.KEY_POUND: { release(); Navigator.show(Navigator.getPrevious()); break; }
		case  Canvas.KEY_NUM4: { if (rateControl != null) setPlaybackRate(rateControl.getMinRate()); break; }
		case  Canvas.KEY_NUM5: { togglePlay(); break; }
		case  Canvas.KEY_NUM6: { if (rateControl != null) setPlaybackRate(rateControl.getMaxRate());break; }
		}
	}

	/**
	 * Left-pads with zeros to at least digits characters, so padTime(7, 2) gives "07"; longer
	 * values are kept whole.
	 */
	private static String padTime(long value, int digits)
	{
		StringBuffer result = new StringBuffer(String.valueOf(value));
		// Add zero if less 0-9
		while (result.length() < digits)
			result.insert(0,'0');
		return result.toString();
	}
	public static String formatTime(long micros)
	{
		// Counts tenths of a second: 6144000 gives 61 tenths, then 61/600 is 0 and (61%600)/10 is
		// 6, so the result is "00:06".
		long timeSec = micros/100000L;
		return padTime(timeSec/600L, 2) + ":"+ padTime((timeSec%600L)/10L, 2);
	}

	/**
	 * The player is registered as a listener in run, but its events are ignored.
	 */
	public final void playerUpdate(Player aPlayer, String playerEvent, Object eventData) { }
}
