/*
 * An alert of the programs; it carries no menu command.
 */
package lib;

import javax.microedition.lcdui.Image;

public class Alert extends javax.microedition.lcdui.Alert {

	public Alert(String title, String alertText, Image alertImage, javax.microedition.lcdui.AlertType alertType) {
		super(title, alertText, alertImage, alertType);
	}

}
