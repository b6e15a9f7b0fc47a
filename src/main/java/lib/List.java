/*
 * A list that carries the container's menu command and routes its commands through a Listener.
 */
package lib;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public class List extends javax.microedition.lcdui.List {

	public final Listener listener = new Listener();

	public List(String title, int listType) {
		super(title, listType);
		addCommand(Listener.menuCommand);
		super.setCommandListener(listener);
	}

	public List(String title, int listType, String[] stringElements, Image[] imageElements) {
		super(title, listType, stringElements, imageElements);
		addCommand(Listener.menuCommand);
		super.setCommandListener(listener);
	}

	public void setCommandListener(CommandListener l) {
		listener.setCommandListener(l);
	}

}
