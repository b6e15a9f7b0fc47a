/*
 * Stand-in for the JSR-135 RateControl interface, which MicroEmulator does not ship: only the
 * members the suite calls. Rates are in milli-percent; 100000 is normal speed. Nothing implements
 * it here; MicroEmulator's players return null for it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface RateControl extends Control {

	int setRate(int millirate);

	int getRate();

	int getMinRate();

	int getMaxRate();
}
