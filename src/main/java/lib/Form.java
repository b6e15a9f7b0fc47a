/*
 * A form that carries the container's menu command and routes its commands through a Listener.
 */
package lib;

import javax.microedition.lcdui.CommandListener;

public class Form extends javax.microedition.lcdui.Form {

	public final Listener listener = new Listener();

	public Form(String title) {
		super(title);
		addCommand(Listener.menuCommand);
		super.setCommandListener(listener);
	}

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}

}
