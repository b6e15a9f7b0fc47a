/*
 * Sends one file to a nearby Bluetooth device. The constructor starts a device inquiry, and
 * deviceDiscovered fills the list and a name-to-device map. Send, optionally after a rename box,
 * opens the file and asks the chosen device for matching services. servicesDiscovered stores a
 * connection URL and starts a worker thread whose run connects a session, puts the file in chunks
 * while a gauge tracks kilobytes, and returns to the files list. sourceFile, fileName and
 * serviceUrl are set by the UI callbacks and read by that thread.
 */
package app.files;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Form;
import lib.List;
import lib.TextBox;

public final class BluetoothSender
        extends lib.Thread
        implements CommandListener, DiscoveryListener, Runnable
{

	/**
	 * Only services listing this UUID are reported back to servicesDiscovered.
	 */
	private UUID[] serviceUuids = new UUID[]
							{ new UUID("1105", true) };
	private Main midlet;
	private Command collapseCommand;
	private Command backCommand = new Command("Back", Command.BACK, 3);

	private Command closeCommand;
	private Command sendCommand;
	private Command renameCommand;
	private Command searchCommand;
	private Command cancelCommand = new Command("Cancel", Command.STOP, 3);

	private List deviceList;
	private Hashtable devicesByName; // Remote Device Table
	private LocalDevice localDevice;
	private DiscoveryAgent discoveryAgent;
	public Form sendForm;
	private TextBox nameBox;
	private Gauge progressGauge;
	private FileConnection sourceFile;
	private InputStream sourceStream;
	private OutputStream targetStream;
	private String filePath;
	private Image btIcon;
	private String serviceUrl;
	private String fileName;
	private int[] attributeIds;
	private ObexSession obexSession;

	static
	{
		initStatics();
	}

	public BluetoothSender(Main midlet, String filePath)
	{
		new Stack();
		this.midlet = midlet;
		this.filePath = filePath;
		try
		{
			// A failed load is only reported, and devices are then appended with a null image.
			btIcon = Image.createImage("/images/bt.png");
		}
		catch (Exception e)
		{
			Main.message("Error " + e, 0);
		}
		collapseCommand = new Command("Collapse", Command.BACK, 3);
		sendCommand = new Command("Send", Command.OK, 0);
		searchCommand = new Command("Search", Command.OK, 2);
		this.renameCommand = new Command("Send with renaming", Command.OK, 1);
		devicesByName = new Hashtable();
		try
		{
			localDevice = LocalDevice.getLocalDevice();
			discoveryAgent = localDevice.getDiscoveryAgent();
		}
		catch (Exception e)
		{
			Main.message("Error " + e, 0);
		}
		// Selecting an entry fires sendCommand, the same as choosing Send.
		this.deviceList = new List("Bluetooth Device", Choice.IMPLICIT);
		deviceList.setSelectCommand(sendCommand);
		deviceList.addCommand(backCommand);
		deviceList.addCommand(renameCommand);
		deviceList.addCommand(searchCommand);
		deviceList.setCommandListener(this);
		sendForm = new Form("Sending... ");
		sendForm.addCommand(backCommand);
		sendForm.addCommand(collapseCommand);
		sendForm.addCommand(cancelCommand);
		sendForm.setCommandListener(this);
		startSearch();
	}

	private void startSearch()
	{
		try
		{
			deviceList.setTitle("Searching...");
			deviceList.deleteAll();
			Navigator.show(deviceList);
			// A fresh map for each inquiry, so names from a previous search no longer resolve.
			devicesByName = new Hashtable();
			// Runs asynchronously: results arrive later through deviceDiscovered and
			// inquiryCompleted on this listener.
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
		}
		catch (Exception e)
		{
			Main.message("Error " + e, 0);
		}
	}

	private void startSending()
	{
		lib.Thread thread = new lib.Thread(this);
		thread.start();
	}

	private void showNameBox()
	{
		try
		{
			nameBox =
					new TextBox("Enter name:", sourceFile.getName(), 100,
							TextField.ANY);
			nameBox.addCommand(backCommand);
			nameBox.addCommand(sendCommand);
			nameBox.setCommandListener(this);
			Navigator.show(nameBox);
		}
		catch (Exception e)
		{

		}
	}

	public final void deviceDiscovered(RemoteDevice device, DeviceClass dc)
	{
		try
		{
			// Passing true forces a query to the remote device; if it fails, the device is skipped
			// and an error is shown.
			String name = device.getFriendlyName(true);
			// Keyed by friendly name: a later device with the same name replaces the earlier one,
			// so both list entries reach the later device.
			devicesByName.put(name, device);
			deviceList.append(name, btIcon);
			Navigator.show(deviceList);
		}
		catch (Exception e)
		{
			Main.message("Error " + e, 0);
		}
	}

	public final void inquiryCompleted(int discType)
	{
		deviceList.setTitle("Bluetooth Device");
		Navigator.show(deviceList);
	}

	public final void serviceSearchCompleted(int transId, int respCode)
	{

	}

	public final void servicesDiscovered(int transId, ServiceRecord[] records)
	{
		for (int i = 0; i < records.length; i++)
		{
			try
			{
				// Each record overwrites serviceUrl, so the last one wins; 0 requests neither
				// authentication nor encryption.
				serviceUrl = records[i].getConnectionURL(0, false);
			}
			catch (Exception e)
			{
				Main.message("Error " + e, 0);
			}
		}
		startSending();
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == collapseCommand)
		{
			// Adds Main.sending to the files list as a marker while the transfer keeps running;
			// run removes it on every exit path.
			midlet.filesList.addCommand(Main.sending);
			Navigator.show(midlet.filesList);
		}
		if ((command == backCommand) && (displayable == deviceList))
		{
			Navigator.show(midlet.filesList);
		}
		if ((command == backCommand) && (displayable == sendForm))
		{
			Navigator.show(deviceList);
		}
		if ((command == backCommand) && (displayable == nameBox))
		{
			Navigator.show(deviceList);
		}
		try
		{
			if ((command == sendCommand) && (displayable == deviceList))
			{
				// The file is opened here, so run finds sourceFile and fileName already set when
				// services come back.
				sourceFile =
						(FileConnection) Connector
								.open(filePath, Connector.READ);
				fileName = sourceFile.getName();
				// Finds the device by the selected entry's text; results arrive in
				// servicesDiscovered, which starts the transfer.
				discoveryAgent.searchServices(attributeIds, serviceUuids,
						(RemoteDevice) (devicesByName.get(deviceList
								.getString(deviceList.getSelectedIndex()))),
						this);
			}
			if ((command == sendCommand) && (displayable == nameBox))
			{
				// Only the name sent with the file changes; the file read is still the one opened
				// by the rename command.
				fileName = nameBox.getString();
				discoveryAgent.searchServices(attributeIds, serviceUuids,
						(RemoteDevice) (devicesByName.get(deviceList
								.getString(deviceList.getSelectedIndex()))),
						this);
			}
			if ((command == renameCommand) && (displayable == deviceList))
			{
				try
				{
					sourceFile =
							(FileConnection) Connector.open(filePath,
									Connector.READ);
					fileName = sourceFile.getName();
				}
				catch (Exception e)
				{
				}
				showNameBox();
			}
			if (command == cancelCommand)
			{
				Navigator.show(midlet.filesList);
				cleanup();
			}
		}
		catch (Exception e)
		{

		}
		if (command == searchCommand)
		{
			startSearch();
		}
	}

	/**
	 * Closes the session, streams and file in that order, then drops the name box and empties the
	 * send form; the device list stays for another try. If any close throws, the remaining steps
	 * are skipped silently.
	 */
	private void cleanup()
	{
		try
		{
			if (obexSession != null)
			{
				obexSession.close();
				obexSession = null;
			}
			if (targetStream != null)
			{
				targetStream.close();
				targetStream = null;
			}
			if (sourceFile != null)
			{
				sourceFile.close();
				sourceFile = null;
			}
			if (sourceStream != null)
			{
				sourceStream.close();
				sourceStream = null;
			}
			if (nameBox != null)
			{
				nameBox = null;
			}
			if (sendForm != null)
			{
				sendForm.deleteAll();
			}
		}
		catch (Exception e)
		{
		}
	}

	public final void run()
	{
		try
		{
			// Shown first so the form is visible while the connection is set up.
			Navigator.show(sendForm);
			sourceStream = sourceFile.openInputStream();
			obexSession =
					(ObexSession) (ConnectionFactory
							.openConnection(serviceUrl));
			// The header set returned by connect is given the file name under id 0x01 and the byte
			// size under 0xC3, then passed to put.
			IntKeyMap params = obexSession.connect(obexSession.createHeaders());
			params.setEntry(0x01, fileName);
			params.setEntry(0xC3, new Long(sourceFile.fileSize()));
			ObexConnection connection = obexSession.put(params);
			targetStream = connection.openOutputStream();
			StringItem nameItem =
					new StringItem("File Name: ", sourceFile.getName());
			StringItem sizeItem =
					new StringItem("File Size", (sourceFile.fileSize() / 1024)
							+ " Kb");
			// The gauge maximum is the size in whole kilobytes, at least 1 for a file under 1 KB.
			progressGauge =
					new Gauge("Transmission: ", false,
							Math.max(1, (int) (sourceFile.fileSize() / 1024)),
							1);
			progressGauge.setValue(0);
			sendForm.append(nameItem);
			sendForm.append(sizeItem);
			sendForm.append(progressGauge);
			Navigator.show(sendForm);
			int bufferSize = 50 * 1024;
			int fullCount = 0;
			byte[] bytes = new byte[bufferSize];
			boolean next = true;
			// Each pass moves one 50 KB chunk; when a pass would overrun the file, the buffer
			// shrinks to the remainder and the loop ends. For 122880 bytes, two passes move 51200
			// each, then 153600 minus 122880 leaves 30720 too many, so the last buffer is 20480.
			// An empty file ends on the first pass with an empty buffer.
			do
			{
				fullCount++;
				int lastBufSize =
						(int) ((fullCount * bufferSize) - sourceFile
								.fileSize());
				if (lastBufSize > 0)
				{
					bufferSize -= lastBufSize;
					bytes = new byte[bufferSize];
					next = false;
				}
				new DataInputStream(sourceStream).readFully(bytes, 0, bufferSize);
				targetStream.write(bytes);
				progressGauge.setValue((fullCount * bufferSize) / 1024);
			}
			while (next);
			// The local streams close before the put connection, and the session is disconnected
			// before it is closed.
			sourceStream.close();
			sourceFile.close();
			sourceFile = null;
			sourceStream = null;
			targetStream.close();
			targetStream = null;
			filePath = null;
			connection.close();
			obexSession.disconnect(null);
			obexSession.close();
			Main.message("Object Passed!", 1);
			cleanup();
			midlet.filesList.removeCommand(Main.sending);
			Navigator.show(midlet.filesList);
		}
		catch (IOException e)
		{
			// Both failure paths remove the marker, release resources and return to the device
			// list with the error, unless Cancel or Collapse left the send form for the files list.
			midlet.filesList.removeCommand(Main.sending);
			if (Navigator.getCurrent() == sendForm)
				Navigator.show(deviceList);
			cleanup();
			Main.message("Error in transmission " + e, 0);
		}
		catch (Exception e)
		{
			midlet.filesList.removeCommand(Main.sending);
			if (Navigator.getCurrent() == sendForm)
				Navigator.show(deviceList);
			Main.message("Error " + e, 0);
			cleanup();
		}
	}

	public static void initStatics()
	{
		int[] attributes =
		{ 256, 1, 2, 3, 4 };
	}
}
