/*
 * A canvas that carries the container's menu command, routes its commands through a Listener and
 * hands key events to onKeyPressed and onKeyReleased; a Throwable from a key handler is shown
 * through chen_2.
 */
package lib;

import javax.microedition.lcdui.CommandListener;

import chen.chen_2;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

	public final Listener listener = new Listener();

	protected Canvas() {
		addCommand(Listener.menuCommand);
		super.setCommandListener(listener);
	}

	public abstract void onKeyPressed(int key);

	public void onKeyReleased(int key) {
	}

	public void keyPressed(int k) {
		try {
			onKeyPressed(k);
		} catch (Throwable t) {
			chen_2.showError(t);
		}
	}

	public void keyReleased(int k) {
		try {
			onKeyReleased(k);
		} catch (Throwable t) {
			chen_2.showError(t);
		}
	}

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}

}
