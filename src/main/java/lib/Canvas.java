/*
 * A canvas that carries the container's menu command, routes its commands through a Listener and
 * hands paint and key events to PAINT, leyPressed and leyReleased; a Throwable from a key handler
 * is shown through chen_2.
 */
package lib;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

import chen.chen_2;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

	public final Listener listener = new Listener();

	protected Canvas() {
		addCommand(Listener.menuCommand);
		super.setCommandListener(listener);
	}

	public abstract void PAINT(Graphics g);

	public abstract void leyPressed(int key);

	public void leyReleased(int key) {
	}

	protected void paint(Graphics g) {
		PAINT(g);
	}

	public void keyPressed(int k) {
		try {
			leyPressed(k);
		} catch (Throwable t) {
			chen_2.showError(t);
		}
	}

	public void keyReleased(int k) {
		try {
			leyReleased(k);
		} catch (Throwable t) {
			chen_2.showError(t);
		}
	}

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}

}
