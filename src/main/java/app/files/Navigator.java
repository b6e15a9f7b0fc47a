/*
 * Shows the explorer's screens on its display and remembers the current and the previous one.
 * An alert is shown after the screen changes asked for before it, and a screen shown while an
 * alert is pending or up becomes the screen the alert returns to.
 */
package app.files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import chen.chen_2;

public final class Navigator
{
	public static Displayable current;
	private static Displayable previous;
	private static Alert alert;
	private static boolean issued;

	static
	{
		Static.regClass(1);
		initStatics();
	}

	public static void initStatics()
	{
		current = null;
		previous = null;
		alert = null;
		issued = false;
	}

	private static lib.Display display()
	{
		return lib.Display.getDisplay(Main.getMIDlet());
	}

	static void show(Displayable d)
	{
		if (d == null)
			return;
		if (d instanceof Alert)
		{
			showAlert((Alert) d, current);
			return;
		}
		synchronized (Navigator.class)
		{
			if (d != current)
			{
				previous = current;
				current = d;
			}
			if (alert != null)
			{
				// a queued alert takes the newest screen when its turn comes
				if (!issued)
					return;
				if (alert.isShown())
				{
					display().setCurrent(alert, d);
					return;
				}
				alert = null;
			}
		}
		display().setCurrent(d);
	}

	static Displayable getPrevious()
	{
		return previous;
	}

	static Displayable getCurrent()
	{
		return current;
	}

	static void showAlert(final Alert a, Displayable next)
	{
		if (a == null)
			return;
		synchronized (Navigator.class)
		{
			alert = a;
			issued = false;
			if (current == null)
				current = next;
		}
		getDisplay().callSerially(new Runnable()
		{
			public void run()
			{
				synchronized (Navigator.class)
				{
					if (alert == a)
					{
						issued = true;
						display().setCurrent(a, current);
					}
				}
			}
		});
	}

	static Display getDisplay()
	{
		return chen_2.display();
	}

	static void showProgress(Displayable d)
	{
		display().setCurrent(d);
	}
}
