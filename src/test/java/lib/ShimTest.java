/*
 * Checks shim rules the programs depend on, without any program running. A lib Form's Listener
 * drops commands until a delegate is set and turns a delegate's exception into an error alert.
 * notifyDestroyed does not call destroyApp, and a program class that can't load gives a
 * ClassNotFoundException alert with nothing in front. Stack.reset clears the ids it was given,
 * then initialises them in the same order.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import chen.chen_2;
import suite.Suite;

/** The shim's rules that the programs rest on. */
public class ShimTest {

	@Test
	public void listenerSendsProgramCommandsToTheDelegateAndErrorsToAnAlert() throws Exception {
		Suite.start();
		final Vector seen = new Vector();
		Form form = new Form("f");
		Command ok = new Command("OK", Command.OK, 1);
		form.listener.commandAction(ok, form); // no delegate yet: ignored
		form.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				seen.addElement(c);
				throw new IllegalStateException("boom");
			}
		});
		// The delegate gets the command once, and its exception becomes the alert's text.
		form.listener.commandAction(ok, form);
		assertEquals(1, seen.size());
		Alert alert = (Alert) Suite.current(Alert.class);
		assertEquals("java.lang.IllegalStateException: boom", alert.getString());
		chen_2.pause(); // nothing in front: back to the menu
		Suite.menu();
	}

	@Test
	public void notifyDestroyedNeverCallsDestroyAppAndAStartFailureShowsAnError() throws Exception {
		Suite.start();
		final int[] destroyed = new int[1];
		MIDlet m = new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
				destroyed[0]++;
			}
		};
		m.notifyDestroyed();
		m.notifyDestroyed();
		// Two calls, and destroyApp still ran zero times.
		assertEquals(0, destroyed[0]);

		// a program that cannot start: an error alert over the menu, which stays usable
		String[] classes = (String[]) Suite.field(Suite.start(), "CLASSES");
		String saved = classes[4];
		classes[4] = "classfile.dzanis.Missing";
		try {
			Suite.choose(4);
			Alert alert = (Alert) Suite.current(Alert.class);
			assertEquals("Error", alert.getTitle());
			assertEquals("java.lang.ClassNotFoundException: classfile.dzanis.Missing", alert.getString());
			assertSame(null, chen_2.front());
		} finally {
			classes[4] = saved;
		}
		Suite.dismiss();
		Suite.menu();
	}

	@Test
	public void resetClearsEveryRegisteredClassBeforeInitialisingThemAgain() {
		final Vector ids = new Vector();
		ids.addElement(new Integer(2));
		ids.addElement(new Integer(0));
		final StringBuffer calls = new StringBuffer();
		new Stack(ids) {
			public void initStatics(int id) {
				calls.append("i" + id + " ");
				ids.addElement(new Integer(7)); // a class loaded now registers itself
			}

			public void clearStatics(int id) {
				calls.append("c" + id + " ");
			}
		}.reset();
		// Clears then inits, each in list order; the 7s added during init are not handled in this
		// pass.
		assertEquals("c2 c0 i2 i0 ", calls.toString());
	}
}
