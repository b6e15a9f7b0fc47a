/*
 * A text box that carries the container's menu command and routes its commands through a
 * Listener.
 */
package lib;

import javax.microedition.lcdui.CommandListener;

public class TextBox extends javax.microedition.lcdui.TextBox {

	public final Listener listener = new Listener();

	public TextBox(String title, String text, int maxSize, int constraints) {
		super(title, text, maxSize, constraints);
		addCommand(Listener.menuCommand);
		super.setCommandListener(listener);
	}

	/** A null text empties the box, as MIDP says (MicroEmulator's TextBox refuses null). */
	public void setString(String text) {
		super.setString(text == null ? "" : text);
	}

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}

}
