/*
 * Stand-in for the JSR-135 VideoControl interface, which MicroEmulator does not ship: only the
 * members the suite calls. Nothing implements it here; MicroEmulator's players return null for it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayLocation(int x, int y);

	void setVisible(boolean visible);

	int getDisplayWidth();

	int getDisplayHeight();
}
