/*
 * Runs the hex editor from row 3 of the suite menu in one shared emulator. Each test waits for its
 * splash canvas, then fires commands on its screens through Suite.press, which runs them on the
 * event thread as soft keys do. The tests check computed rows, that Back empties a form, pause and
 * resume through the menu command, that a paused program can't take the screen, error alerts and a
 * fresh start after Exit. Because the suite keeps running between tests, exit must always bring it
 * back to its menu.
 */
package app.hexeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import chen.chen_2;
import lib.Listener;
import suite.Suite;

/** The hex editor as the suite menu starts it (row 3), and the container's rules it runs on. */
public class HexEditorTest {

	/**
	 * Taken from chen_2.front() once the splash shows; tests reach its package-visible screens and
	 * commands directly.
	 */
	private ExzHexEditor hex;

	@Before
	public void start() throws Exception {
		// Only the first call starts the emulator; later calls return the running suite.
		Suite.start();
		Suite.choose(3);
		// Waiting for the splash before reading front() makes sure the chosen program is the one
		// in front.
		Suite.current(SplashCanvas.class);
		hex = (ExzHexEditor) chen_2.front();
	}

	@After
	public void exit() throws Exception {
		// A test may leave the editor paused, so it is chosen again and awaited before Exit is
		// fired.
		if (chen_2.front() != hex) {
			Suite.choose(3);
			Suite.waitFor(new Suite.Check() {
				public boolean ok() {
					return chen_2.front() == hex;
				}
			});
		}
		// Exit is fired on the splash canvas whatever screen is in front, since press calls that
		// canvas's own listener.
		fire(hex.splashCanvas, hex.exitCommand);
		Suite.menu();
	}

	private static void fire(Displayable d, Command c) throws Exception {
		Suite.press(d, c);
	}

	@Test
	public void engSplashRowsAreShiftedByTheTypedValue() throws Exception {
		fire(hex.splashCanvas, hex.engSplashCommand);
		Suite.current(hex.engSplashForm);
		// The form is filled only when the command runs: 15 items here, 0 after Back below.
		assertEquals(15, hex.engSplashForm.size());
		hex.engSplashHexInput.setString("2E0");
		fire(hex.engSplashForm, hex.computeEngSplashCommand);
		assertEquals("2CEA\n", hex.engSplashValue1.getText());
		assertEquals("2D06\n", hex.engSplashValue2.getText());
		assertEquals("3859\n", hex.engSplashValue14.getText());
	}

	@Test
	public void tagSplashRowsUseTheirOwnConstants() throws Exception {
		fire(hex.splashCanvas, hex.tagSplashCommand);
		Suite.current(hex.tagSplashForm);
		hex.tagSplashHexInput.setString("2E0");
		fire(hex.tagSplashForm, hex.computeTagSplashCommand);
		assertEquals("2F8D\n", hex.tagSplashValue1.getText());
		assertEquals("3AFC\n", hex.tagSplashValue14.getText());
	}

	@Test
	public void customRowsShiftTheTypedBases() throws Exception {
		fire(hex.splashCanvas, hex.customHexCommand);
		Suite.current(hex.editForm);
		// Every field of the edit form gets "1a"; the result form's label shows it upper-cased.
		for (int i = 0; i < hex.editForm.size(); i++)
			((TextField) hex.editForm.get(i)).setString("1a");
		fire(hex.editForm, hex.applyCustomCommand);
		Suite.current(hex.resultForm);
		assertEquals("1A", hex.customValue1.getLabel());
		hex.customHexInput.setString("2E2");
		fire(hex.resultForm, hex.computeCustomCommand);
		assertEquals(" = 2A\n", hex.customValue1.getText());
		assertEquals(" = 2A\n", hex.customValue14.getText());
	}

	@Test
	public void backEmptiesTheFormsAndTheCommandWorksAgain() throws Exception {
		fire(hex.splashCanvas, hex.engSplashCommand);
		Suite.current(hex.engSplashForm);
		fire(hex.engSplashForm, hex.backCommand);
		Suite.current(hex.splashCanvas);
		// Back leaves the form empty, so opening it again builds 15 items rather than adding to
		// the old ones.
		assertEquals(0, hex.engSplashForm.size());
		fire(hex.splashCanvas, hex.engSplashCommand);
		Suite.current(hex.engSplashForm);
		assertEquals(15, hex.engSplashForm.size());
	}

	@Test
	public void menuCommandPausesAndChoosingAgainResumesTheSameScreen() throws Exception {
		fire(hex.splashCanvas, hex.engSplashCommand);
		Suite.current(hex.engSplashForm);
		hex.engSplashHexInput.setString("2D2");
		// The shared menu command pauses the program: front() is null at the menu, and choosing
		// row 3 brings back the same instance, screen and typed text.
		fire(hex.engSplashForm, Listener.menuCommand);
		Suite.menu();
		assertEquals(null, chen_2.front());
		Suite.choose(3);
		Suite.current(hex.engSplashForm);
		assertSame(hex, chen_2.front());
		assertEquals("2D2", hex.engSplashHexInput.getString());
	}

	@Test
	public void aProgramNotInFrontDoesNotTakeTheScreen() throws Exception {
		fire(hex.splashCanvas, Listener.menuCommand);
		Suite.menu();
		// A paused program's setCurrent must not replace the menu; the sleep gives any such change
		// time to show before the menu is checked.
		hex.display.setCurrent(hex.editForm);
		Thread.sleep(200);
		Suite.menu();
		Suite.choose(3);
		Suite.current(hex.editForm);
	}

	@Test
	public void aFailingCommandShowsAnErrorAndTheProgramRunsOn() throws Exception {
		fire(hex.splashCanvas, hex.engSplashCommand);
		Suite.current(hex.engSplashForm);
		// The input is empty here, so parsing fails; the error reaches an "Error" alert of type
		// ERROR, and the editor stays in front and computes once valid input is typed.
		fire(hex.engSplashForm, hex.computeEngSplashCommand);
		Alert alert = (Alert) Suite.current(Alert.class);
		assertEquals("Error", alert.getTitle());
		assertSame(AlertType.ERROR, alert.getType());
		assertTrue(alert.getString().startsWith("java.lang.NumberFormatException"));
		assertSame(hex, chen_2.front());
		hex.engSplashHexInput.setString("2D2");
		fire(hex.engSplashForm, hex.computeEngSplashCommand);
		assertEquals("2CDC\n", hex.engSplashValue1.getText());
	}

	@Test
	public void exitEndsTheProgramAndTheNextStartIsFresh() throws Exception {
		fire(hex.splashCanvas, hex.exitCommand);
		Suite.menu();
		ExzHexEditor old = hex;
		// start() chooses row 3 again, which must build a new instance; @After then exits that
		// one.
		start();
		assertNotSame(old, hex);
		assertSame(hex, chen_2.front());
	}
}
