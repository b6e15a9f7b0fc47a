/*
 * Plays an audio file selected from the file list, first by letting the media system open its URL
 * directly and, if that fails, by reading the file into heap-sized chunks and playing each from
 * memory. Each open() starts a loader thread that runs run(), which either starts new playback or
 * toggles play and pause when the same file is opened again. The shared loading flag tells which
 * mode is active: open() and exit() clear it and join the loader thread before closing the
 * streams. Key presses and commands seek, switch to the neighbouring track, mark a start and end
 * point for cutting, and adjust speed and volume.
 */
package app.files;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VolumeControl;

import lib.Form;

public final class SongPlayer implements CommandListener, Runnable, PlayerListener, CommandHandler {
    private Main midlet;
    public Command backToPlayerCommand;
    public Command okCommand;
    private Command backToListCommand = new Command("Back", Command.BACK, 4);
    private Command helpCommand = new Command("Help", Command.SCREEN, 3);
    private Command cutCommand = new Command("Cut", Command.SCREEN, 2);
    private Command settingsCommand = new Command("Settings", Command.SCREEN, 1);
    
    public InputStream audioStream;
    public FileConnection fileConnection;
    private FileConnection dirConnection;
    private String mediaLocation;
    private Gauge speedGauge;
    private Gauge volumeGauge;
    private RateControl rateControl;
    private VolumeControl volumeControl;
    public Player player;
    public lib.Thread loaderThread;
    private String loadedLocation;
    public PlayerCanvas playerCanvas;

    /**
     * Index 0 holds the previous playable file in the folder and index 1 the next one;
     * buildTrackUrls fills both.
     */
    public String[] streamUrls = new String[2];
    /**
     * True while streamFile is playing chunks, which disables duration, position, bitrate and cut
     * marks.
     */
    public boolean loading = false;
    /**
     * Set by playerUpdate when a chunk finishes; streamFile waits for it before starting the next
     * chunk.
     */
    public boolean endOfMedia;
    public ByteArrayInputStream chunkStream;

    private int chunkSize;
    private byte[] chunkBuffer;
    /**
     * Divisor that turns player microseconds into whole seconds when saveSegment works out byte
     * offsets.
     */
    public int microsPerUnit = 1000000;
    /**
     * Cut marks in player microseconds; -1 means not set, and every new playback resets both.
     */
    public long savedStartTime;
    public long savedEndTime;
  

    public final void setUp() {
        midlet = (Main) Main.getMIDlet();
        playerCanvas = new PlayerCanvas();
        playerCanvas.addCommand(backToListCommand);
        playerCanvas.addCommand(helpCommand);
        playerCanvas.addCommand(settingsCommand);
        playerCanvas.addCommand(cutCommand);
        playerCanvas.setCommandListener(this);
        playerCanvas.songPlayer = this;
        midlet.filesList.addCommand(Main.player);
        Navigator.show(playerCanvas);
    }

   
    /**
     * If chunks are still streaming, the loading flag is cleared and the old loader thread joined
     * first, so its loop stops before the streams it reads are closed.
     */
    public final void open(String location) {
        mediaLocation = location;
        playerCanvas.clear();
        if (loading) {
            loading = false;
            try {
                if (loaderThread != null) {
                    loaderThread.join();
                }
                closeStreams();
            } catch (Exception e) {
            }
        }
        loaderThread = new lib.Thread(this);
        loaderThread.start();
    }

    /**
     * Runs on the loader thread: with no player or a closed one it starts playback, the same file
     * toggles play and pause, and any other file replaces what is playing.
     */
    public final void run() {
        if (player == null || player.getState() == Player.CLOSED) {
            startPlayback();
            return;
        }
        if (mediaLocation.equals(loadedLocation)) {
            if (player.getState() == Player.STARTED) {
                pause();
            } else {
                resume();
            }
        } else {
            startPlayback();
        }
    }

    /**
     * The direct player is tried first; any exception, for example a format the URL player cannot
     * open, falls back to chunked streaming in streamFile. Both paths rebuild the previous and
     * next track URLs.
     */
    private void startPlayback() {

        savedStartTime = -1;
        savedEndTime = -1;
        if (chunkStream != null) {
            try {
                chunkStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            chunkStream = null;
        }
        if (chunkBuffer != null) {
            chunkBuffer = null;
        }

        try {
            loadedLocation = mediaLocation;
            // The old player is only stopped here, not closed: streamFile closes it before it
            // creates the next chunk's player.
            if (player != null) {
                player.stop();
            }
            player = Manager.createPlayer(mediaLocation);
            player.prefetch();
            player.start();
            playerCanvas.setUp();
            playerCanvas.resetView();
            midlet.showTicker();
            midlet.setTickerString(getFileName() + "  Time:  " + getDurationText());
            midlet.filesList.addCommand(Main.player);
            buildTrackUrls();
        } catch (Exception e) {
            midlet.showTicker();
            midlet.setTickerString(getFileName() + " PFS");
            midlet.filesList.addCommand(Main.player);
            buildTrackUrls();
            streamFile(mediaLocation);
        }
    }

    // Plays the file piece by piece from memory, one player per chunk.
    private void streamFile(String url) {
        loading = true;
        playerCanvas.setUp();
        playerCanvas.resetView();
        try {
            fileConnection = (FileConnection) Connector.open(url, Connector.READ);
            audioStream = fileConnection.openInputStream();
            String mimeType;
            long bytesRead = 0L;
            String fileName = fileConnection.getName();
            String ext = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length()).toLowerCase();

            // The MIME type comes from the extension: "song.mp3" gives "audio/mpeg", .mid, .midi
            // and .kar give "audio/midi", .wav gives "audio/x-wav", any other "audio/" + ext.
            if (ext.equals("mp3")) {
                mimeType = "audio/mpeg";
            } else if (ext.equals("mid") || ext.equals("midi") || ext.equals("kar")) {
                mimeType = "audio/midi";
            } else if (ext.equals("wav")) {
                mimeType = "audio/x-wav";
            } else {
                mimeType = "audio/" + ext;
            }
            boolean firstChunk = true;
            // Each chunk takes a quarter of the free heap, so a 2,000,000-byte free heap gives
            // 500,000-byte chunks; an OutOfMemoryError lands in the catch below.
            chunkSize = (int) Runtime.getRuntime().freeMemory() / 4;
            // The loop ends once the whole file is read, at the end of the stream, or when another
            // thread clears loading; the last chunk's player goes on playing.
            while (bytesRead < fileConnection.fileSize() && loading) {
                chunkBuffer = null;
                chunkBuffer = new byte[chunkSize];
                int count = audioStream.read(chunkBuffer);
                if (count < 0) {
                    break;
                }
                bytesRead += count;
                chunkStream = new ByteArrayInputStream(chunkBuffer);
                // Every chunk after the first waits until the previous player reports end of
                // media, so the chunks play in sequence rather than over each other.
                if (!firstChunk) {
                    do {
                        if (endOfMedia) {
                            break;
                        }
                        lib.Thread.sleep(10L);
                    } while (loading);
                }
                if (player != null) {
                    player.close();
                }
                // Checked after the old player is closed so that a stop request leaves no player
                // running.
                if (!loading) {
                    break;
                }
                player = Manager.createPlayer(chunkStream, mimeType);
                player.realize();
                player.prefetch();
                // Registering this listener before the start is what lets playerUpdate set
                // endOfMedia for the wait loop above, even for a chunk that ends at once.
                endOfMedia = false;
                player.addPlayerListener(this);
                player.start();
                firstChunk = false;
                chunkStream = null;
            }
        } catch (OutOfMemoryError e) {
            Main.message("Error: " + e + "  Not enough heap memory", 0);
            closeStreams();
            chunkBuffer = null;
        } catch (Exception e) {

            Main.message("Error in PFS: " + e, 0);
            e.printStackTrace();
        } catch (Error se) {
            Main.message("Critical problem-Over PFS: " + se, 0);
            se.printStackTrace();
        }
    }

    // Finds the previous and next playable files in the folder of the current one.
    private String[] buildTrackUrls() {
        try {
            boolean searching = true;
            String currentName = getFileName();
            String previousName = null;
            // Lists the folder that holds the current file, taken as everything up to and
            // including its last slash.
            dirConnection = (FileConnection) Connector.open(mediaLocation.substring(0, mediaLocation.lastIndexOf('/') + 1), Connector.READ);
            Enumeration entries = dirConnection.list();

            while (entries.hasMoreElements() && searching) {
                String nextItem = (String) entries.nextElement();
                String lowerName = nextItem.toLowerCase();
                // Only names with these extensions count when finding neighbours; the comparison
                // is on the lower-cased name.
                boolean mediaFile = lowerName.endsWith(".mp3") || lowerName.endsWith(".aac") || lowerName.endsWith(".midi") || lowerName.endsWith(".mid") || lowerName.endsWith(".kar") || lowerName.endsWith(".wav") || lowerName.endsWith(".kar");
                if (!mediaFile) {
                    continue;
                }
                // Matching the current file fills the previous slot with the last media file seen,
                // or with the current file itself when it comes first in the folder.
                if (nextItem.equals(currentName)) {
                    if (previousName != null) {
                        streamUrls[0] = "file://" + dirConnection.getPath() + dirConnection.getName() + previousName;
                    } else {
                        streamUrls[0] = "file://" + dirConnection.getPath() + dirConnection.getName() + nextItem;
                    }
                    // When no media file follows, the next slot falls back to the current file, so
                    // pressing down replays it.
                    if (!entries.hasMoreElements()) {
                        streamUrls[1] = "file://" + dirConnection.getPath() + dirConnection.getName() + currentName;
                        searching = false;
                    }
                    while (entries.hasMoreElements() && searching) {
                        nextItem = (String) entries.nextElement();
                        String lowerItem = nextItem.toLowerCase();
                        if (lowerItem.endsWith(".mp3") || lowerItem.endsWith(".aac") || lowerItem.endsWith(".midi") || lowerItem.endsWith(".mid") || lowerItem.endsWith(".kar") || lowerItem.endsWith(".wav") || lowerItem.endsWith(".kar")) {
                            streamUrls[1] = "file://" + dirConnection.getPath() + dirConnection.getName() + nextItem;
                            searching = false;
                        } else if (!entries.hasMoreElements()) {
                            streamUrls[1] = "file://" + dirConnection.getPath() + dirConnection.getName() + currentName;
                            searching = false;
                        }
                    }
                }
                previousName = nextItem;
            }
            dirConnection.close();
            dirConnection = null;
            while (entries.hasMoreElements()) {
                entries.nextElement();
            }
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
            e.printStackTrace();
        }
        System.out.println("Method list complited: " + streamUrls[0] + " " + streamUrls[1]);
        return streamUrls;
    }

    /**
     * Pads with leading zeros up to width and never truncates: value 5 with width 2 gives "05",
     * while 123 stays "123".
     */
    private static String zeroPad(long value, int width) {
        StringBuffer buffer = new StringBuffer(String.valueOf(value));
        while (buffer.length() < width) {
            buffer.insert(0, '0');
        }
        return buffer.toString();
    }

   
    /**
     * Player times are microseconds; 125,300,000 becomes 1253 tenths, then 125 seconds, so 2
     * minutes and 5 seconds, shown as "02:05".
     */
    public static String formatTime(long micros) {
        long tenths = micros / 100000L;
        long seconds = tenths / 10L;
        long minutes = seconds / 60L;
        seconds = seconds % 60L;
        return zeroPad(minutes, 2)
                + ":"
                + zeroPad(seconds, 2);
    }

    /**
     * Any failure while asking the player for its duration is shown as the same placeholder used
     * while streaming.
     */
    public final String getDurationText() {
        try {
            if (player == null || loading) {
                return "Identification";
            } else {
                return formatTime(player.getDuration());
            }
        } catch (Exception e) {
            return "Identification";
        }
    }

   
    /**
     * Empty while chunks stream, because the chunk player's time covers only the current chunk.
     */
    public final synchronized String getPositionText() {
        if (player == null || loading) {
            if (loading) {
                return "";
            } else {
                return "Determined";
            }
        } else {
            return formatTime(player.getMediaTime());
        }
    }

 
    public final String getFileName() {
        return mediaLocation.substring(mediaLocation.lastIndexOf('/') + 1, mediaLocation.length());
    }

    private synchronized void pause() {
        try {
            player.stop();
            player.setMediaTime(player.getMediaTime());
        } catch (MediaException pe) {
            Main.message("Error: " + pe, 0);
        }
    }

    private synchronized void resume() {
        try {
            player.start();
        } catch (MediaException pe) {
            Main.message("Error: " + pe, 0);
        }
    }

 
    /**
     * A missing or closed player is left alone; a started one pauses, any other resumes.
     */
    private synchronized void togglePlayPause() {
        if (player == null || player.getState() == Player.CLOSED) {
            return;
        }
        if (player.getState() == Player.STARTED) {
            pause();
        } else {
            resume();
        }
    }


    /**
     * Skipping forward only happens when at least that many seconds are left; for example 10
     * seconds adds 10,000,000 microseconds.
     */
    private void seekForward(int seconds) {
        try {
            if (player.getMediaTime() < player.getDuration() - seconds * 1000000) {
                player.setMediaTime(player.getMediaTime() + seconds * 1000000);
            }
        } catch (MediaException pe) {
            Main.message("Error: " + pe, 0);
        }
    }

    /**
     * Going back only happens when the position is beyond that many seconds, so the time never
     * goes below zero.
     */
    private void seekBack(int seconds) {
        try {
            if (player.getMediaTime() > seconds * 1000000) {
                player.setMediaTime(player.getMediaTime() - seconds * 1000000);
            }
        } catch (MediaException pe) {
            Main.message("Error: " + pe, 0);
        }
    }

   
    /**
     * RateControl works in thousandths of a percent, so the speed gauge counts whole percent: a
     * maximum rate of 200,000 gives a 0 to 200 gauge, with 100 for normal speed.
     */
    private void showAdjustDialog() {
        try {
            Form settingsForm = new Form("Adjust the sound");
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            rateControl = (RateControl) player.getControl("RateControl");
            speedGauge = new Gauge("Speed", true, rateControl.getMaxRate() / 1000, 0);
            speedGauge.setValue(rateControl.getRate() / 1000);
            volumeGauge = new Gauge("Volume", true, 100, 0);
            volumeGauge.setValue(volumeControl.getLevel());
            settingsForm.append(volumeGauge);
            okCommand = new Command("OK", Command.OK, 0);
            backToPlayerCommand = new Command("Back", Command.BACK, 1);
            settingsForm.append(speedGauge);
            settingsForm.addCommand(okCommand);
            settingsForm.addCommand(backToPlayerCommand);
            settingsForm.setCommandListener(this);
            Navigator.show(settingsForm);
        } catch (Exception e) {
            Main.message("Error: " + e, 0);
        }
    }

    /**
     * Marks can only be taken for direct playback of names ending exactly in ".mp3", ".aac" or
     * ".wav"; otherwise -1 is returned and the saved mark is left as it was.
     */
    private long recordStartPosition() {
        if (loading || !(mediaLocation.endsWith(".mp3") || mediaLocation.endsWith(".aac") || mediaLocation.endsWith(".wav"))) {
            return -1;
        }

        savedStartTime = player.getMediaTime();
        return player.getMediaTime();
    }

    private long recordEndPosition() {
        if (loading || !(mediaLocation.endsWith(".mp3") || mediaLocation.endsWith(".aac") || mediaLocation.endsWith(".wav"))) {
            return -1;
        }

        savedEndTime = player.getMediaTime();
        return player.getMediaTime();
    }

    
    /**
     * Turns the cut marks into kilobyte offsets by assuming bytes spread evenly over time. For
     * example 3,000,000 bytes over 180 seconds gives 16,666 bytes per second, so a start mark at
     * 30 seconds becomes offset 499,980, or 488 KB. Any exception, including from the division, is
     * only reported.
     */
    private void saveSegment() {
        try {

            // its own connection: the field holds the one that chunks stream from
            FileConnection sizeConnection = (FileConnection) Connector.open(mediaLocation);
            long fileSize = sizeConnection.fileSize();
            sizeConnection.close();
            long duration = player.getDuration() / microsPerUnit;
            long bytesPerUnit = fileSize / duration;

            int startOffset = 0;
            // An unset start mark (-1) or one at zero cuts from the start of the file, and an
            // unset end mark cuts to its end.
            if (savedStartTime > 0) {
                startOffset = (int) (bytesPerUnit * (savedStartTime / microsPerUnit));
            }
            int endOffset = (int) fileSize;
            if (savedEndTime > 0) {
                endOffset = (int) (bytesPerUnit * (savedEndTime / microsPerUnit));
            }
            // The player, and any chunk streaming with its file, is closed before the cutter opens the
            // same file.
            closeStreams();
            midlet.saveDialog = new FileCutter(midlet);
            midlet.saveDialog.showCutRange(mediaLocation, startOffset / 1024, endOffset / 1024);
        } catch (Exception e) {
            e.printStackTrace();
            Main.message(e.getMessage(), 0);
        }
    }

  
    /**
     * Estimates the average bitrate from file size and duration: 4,000,000 bytes over 200,000,000
     * microseconds gives 32,000,000,000 / 200,000,000 = 160 Kbps.
     */
    public final synchronized String getBitrateText() {
        if (player == null || loading) {
            return "";
        }
        if (!(mediaLocation.endsWith(".mp3") || mediaLocation.endsWith(".aac") || mediaLocation.endsWith(".wav"))) {
            return "";
        }
        long fileSize = 0;
        try {
            fileConnection = (FileConnection) Connector.open(mediaLocation, Connector.READ);
            fileSize = fileConnection.fileSize();
            fileConnection.close();
        } catch (Exception e) {
        }
        return ((fileSize * (long) 8000) / player.getDuration()) + " Kbps";
    }

   
    /**
     * Game actions are checked before raw key codes, so keys the device maps to arrows or fire
     * never reach the switch below.
     */
    public final void handleKey(int key) {
        int action = playerCanvas.getGameAction(key);
        if (action == Canvas.UP) {
            open(streamUrls[0]);
            return;
        }
        if (action == Canvas.DOWN) {
            open(streamUrls[1]);
            return;
        }
        if (action == Canvas.RIGHT) {
            seekForward(10);
            return;
        }
        if (action == Canvas.LEFT) {
            seekBack(10);
            return;
        }
        if (action == Canvas.FIRE) {
            togglePlayPause();
            return;
        }

        // Codes are the MIDP keypad keys: 35 is '#', 42 is '*' and 48 to 57 are the digits '0' to
        // '9'.
        switch (key) {
            case 35:
                exit();
                break;

            case 42:
                Navigator.show(Navigator.getPrevious());
                break;

            case 48:
                midlet.musicPlayer.showAdjustDialog();
                break;

            case 49:
                seekBack(20);
                break;

            case 50:
                open(streamUrls[0]);
                break;

            case 51:
                seekForward(20);
                break;

            case 52:
                seekBack(10);
                break;

            case 53:
                
                togglePlayPause();
                break;
            case 54:
                seekForward(10);
                break;

            // Digit 7 sets the start mark only when no end mark exists or the current time is
            // still before it, so start stays before end.
            case 55:
                if (savedEndTime == -1 || player.getMediaTime() < savedEndTime) {
                    recordStartPosition();
                    playerCanvas.setStartMark(savedStartTime);
                    playerCanvas.refresh();
                }
                break;

            case 56:
                open(streamUrls[1]);
                break;
            case 57:
                // Digit 9 sets the end mark only when no start mark exists or the current time is
                // past it.
                if (savedStartTime == -1 || savedStartTime < player.getMediaTime()) {
                    recordEndPosition();
                    playerCanvas.setEndMark(savedEndTime);
                    playerCanvas.refresh();
                }
                break;

            default:
                break;
        }
    }

   
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backToListCommand) {
            Navigator.show(midlet.filesList);
        }
        if (command == settingsCommand) {
            showAdjustDialog();
        }

        if (command == helpCommand) {
            HelpPage helpPage = new HelpPage(midlet);
            helpPage.showHelp("/help/songplayer.txt");
        }

        if (command == backToPlayerCommand) {
            Navigator.show(playerCanvas);
        }
        if (command == okCommand) {
            // The gauge value is in percent, so multiplying by 1000 gives the milli-percent rate
            // that RateControl expects.
            rateControl.setRate(speedGauge.getValue() * 1000);
            volumeControl.setLevel(volumeGauge.getValue());
            Navigator.show(playerCanvas);
        }
        if (command == cutCommand) {
            saveSegment();
        }
    }

   
    /**
     * Only END_OF_MEDIA is used; it releases the wait in streamFile so the next chunk can start.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event == PlayerListener.END_OF_MEDIA) {
            endOfMedia = true;
        }
    }

    private void closeStreams() {
        try {
            if (player != null && player.getState() != Player.CLOSED) {
                player.close();
            }
            if (audioStream != null) {
                audioStream.close();
            }
            if (fileConnection != null) {
                fileConnection.close();
            }
            loading = false;
            // Setting endOfMedia lets any wait in streamFile finish right away.
            endOfMedia = true;
        } catch (Exception e) {
            System.err.println("Error in method close()");
            e.printStackTrace();
        }
    }

    /**
     * Clearing loading before the join lets a streaming loop end so the join can return; the
     * references are dropped afterwards so a later open needs a new player object.
     */
    private void exit() {
        playerCanvas.clear();
        midlet.filesList.removeCommand(Main.player);
        midlet.ticker.setString("AM Player");
        Navigator.show(Navigator.getPrevious());
        loading = false;
        try {
            loaderThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeStreams();
        playerCanvas = null;
        midlet.musicPlayer = null;
    }
}
