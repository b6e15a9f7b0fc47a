/*
 * Alert types of the programs, typed as lib.AlertType.
 */
package lib;

public class AlertType extends javax.microedition.lcdui.AlertType {

	public static final AlertType INFO = new AlertType();
	public static final AlertType WARNING = new AlertType();
	public static final AlertType ERROR = new AlertType();
	public static final AlertType CONFIRMATION = new AlertType();

	protected AlertType() {
	}

}
