/*
 * Form showing one non-interactive gauge, maximum 100 and fixed at 3, under the given title.
 */
package app.files;

import javax.microedition.lcdui.Gauge;

import lib.Form;

public final class GaugeForm extends Form {

	public GaugeForm(String title) {
		super(title);
		Gauge gaugeItem = new Gauge("Ждите:", false, 100, 3);
		append(gaugeItem);
	}

}
