/*
 * Builds the settings menu with an icon-size choice and a device-information form, and keeps the
 * chosen icon folder in Main.imageDir. The choice is saved as one byte in record 1 of the "seting"
 * record store, 0 for 16x16 and 1 for 24x24, and loadImageSetting reads it back. Both methods must
 * therefore agree on the record number and byte values. One commandAction serves all three screens
 * and tells them apart by the displayable.
 */
package app.files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import lib.Form;
import lib.List;

public final class SettingsScreen implements CommandListener {

	// main menu objects
	private List list;
	private String[] labels = {Main.ICON_SIZE, Main.INFO};
	private Image[] icons;
	
	private List sizeList; // icon size menu

	// menu create
	public final Displayable createMainMenu() {
		list = new List(Main.MANAGEMENT_PANEL, List.IMPLICIT, labels, icons); // non-image
		list.setCommandListener(this);
		list.addCommand(Main.back); // commands to menu
		return list;
	}

	// icon size menu
	private Displayable createIconSizeMenu() {
		try {
			sizeList = new List(Main.ICON_SIZE, List.IMPLICIT);
			// If either icon fails to load, the method returns null instead of a menu.
			sizeList.append("16x16", Image.createImage("/16x16/dir.png"));
			sizeList.append("24x24", Image.createImage("/24x24/dir.png"));
			sizeList.setCommandListener(this);
			sizeList.addCommand(Main.back);
		} catch (Exception ex) {
			return null;
		}
		return sizeList;
	}

	// click on menu
	private void onMenuItemSelected(String label) {
		if (label.equals(Main.ICON_SIZE)) {
			Navigator.show(createIconSizeMenu()); 
		}
		if (label.equals(Main.INFO)) {
			Navigator.show(createInfoForm());
		}
	}

	// store a setting value in the given record
	private static void saveSetting(int recordId, byte[] value) {
		try {
			RecordStore rs = RecordStore.openRecordStore("seting", true);
			// On an empty store, recordId-1 blank records are added first so the value lands at
			// record ID recordId, since IDs start at 1; with 1, no blanks are needed.
			if (rs.getNumRecords() == 0) {
				if (recordId != 1) {
					for (int i = 1; i < recordId; i++) { // add blank setting
						rs.addRecord(null, 0, 0);
					}
				}
				System.out.println(rs.addRecord(value, 0, value.length)); // write
			} else {
				// A non-empty store is updated in place, so record recordId must already exist, or
				// setRecord throws and the message is shown.
				rs.setRecord(recordId, value, 0, value.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			Main.message(e.toString(), 0);
			e.printStackTrace();
		}
	}

	// system info
	private Displayable createInfoForm() {
		String info = "Device: "+ System.getProperty("microedition.platform") + "\r\n";
		info += "RAM: " + (Runtime.getRuntime().totalMemory() / 1024) + " Kb. \r\n";
		info += "Free: " + (Runtime.getRuntime().freeMemory() / 1024) + " Kb.\r\n";
		info += "Display Colours:" + Navigator.getDisplay().numColors() + "\r\n";
		info += "Java Configuration:"+ System.getProperty("microedition.configuration") + "\r\n";
		info += "Java Profile: " + System.getProperty("microedition.profiles");
		Form f = new Form("Device info");
		f.append(info);
		f.setCommandListener(this);
		f.addCommand(Main.back); // back command to form
		return f;
	}

	public static void loadImageSetting() {
		try {
			// Opened without creating, so before the first save this throws and imageDir stays as
			// it was; byte values other than 0 and 1 also leave it unchanged.
			RecordStore rs = RecordStore.openRecordStore("seting", false);
			if (rs.getNumRecords() == 0) {
				rs.closeRecordStore();
				return;
			} else {
				byte[] setting = rs.getRecord(1);
				rs.closeRecordStore();
				System.out.println("Reading RMS RecordID 1:"+setting[0]);
				if (setting[0] == 0) {
					Main.imageDir = "/16x16/";
				} else if (setting[0] == 1) {
					Main.imageDir = "/24x24/";
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// menu commands
	public final void commandAction(Command c, Displayable d) {
		if (d == list) {
			// Back from the main settings list restarts the main screen through startApp.
			if (c == Main.back) { // setting menu: back to mainform
				((Main) Main.getMIDlet()).startApp();
			} else if (c == List.SELECT_COMMAND) {
				onMenuItemSelected(list.getString(list.getSelectedIndex())); // open
																						// sub menu
			}
		} else if (d == sizeList) { 
			if (c == Main.back) { // back to menu
				Navigator.show(list);
			} else if (c == List.SELECT_COMMAND) { // change icon size
				System.out.print("Select ico size:");
				// Indexes 0 and 1 follow the append order in createIconSizeMenu and the bytes
				// loadImageSetting expects.
				if (sizeList.getSelectedIndex() == 0) {
					Main.imageDir = "/16x16/";
					saveSetting(1, new byte[] { 0x00 });
					System.out.println("16x16");
				} else if (sizeList.getSelectedIndex() == 1) {
					Main.imageDir = "/24x24/";
					saveSetting(1, new byte[] { 0x01 });
					System.out.println("24x24");
				}
				((Main) Main.getMIDlet()).startApp(); 
				//return to mainform
			}
		} else if (c == Main.back) { 
			// Any other displayable reaching here is the info form.
			Navigator.show(list); // system info Form command back to menu
		}
	}

}
