/*
 * Routes LCDUI command events: the shared menu command pauses through chen_2, and any other
 * command goes to an optional delegate, whose exceptions are shown through chen_2 instead of
 * propagating.
 */
package lib;

import chen.chen_2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class Listener implements CommandListener {

	public static final Command menuCommand = new Command("EAGLENET MENU", Command.BACK, 1);

	private CommandListener delegate;

	public void commandAction(Command c, Displayable d) {
		// Identity comparison, so only this exact shared instance pauses, and it never reaches the
		// delegate.
		if (c == menuCommand) {
			chen_2.pause();
			return;
		}

		// Until a delegate is set, every other command is silently ignored.
		if (delegate != null)
			try {
				delegate.commandAction(c, d);
			} catch (Throwable t) {
				chen_2.showError(t);
				return;
			}
	}

	public void setCommandListener(CommandListener l) {
		delegate = l;
	}

}
