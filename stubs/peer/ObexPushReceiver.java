/*
 * Stand-in for a phone's OBEX Object Push service: a Java SE program on BlueCove's emulated
 * Bluetooth stack (-Dbluecove.stack=emulator, with BlueCove's emulator server running). It is
 * discoverable, offers the Object Push class (0x1105) on an RFCOMM channel and answers CONNECT,
 * PUT and DISCONNECT by hand, saving each object it receives under its Name in the folder given as
 * its argument, or refusing it (0xD0) when it can't be saved there. It prints "ready" once it
 * accepts connections.
 */
package peer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public final class ObexPushReceiver {

	/** The largest packet taken: well below the sender's 50 KB writes, so they span packets. */
	public static final int MAX_PACKET = 4096;

	public static void main(String[] args) throws Exception {
		File folder = new File(args[0]);
		folder.mkdirs();
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		StreamConnectionNotifier notifier = (StreamConnectionNotifier) MicroeditionConnector
				.open("btspp://localhost:" + new UUID(0x1105) + ";name=OBEX Object Push");
		System.out.println("ready");
		System.out.flush();
		while (true) {
			StreamConnection c = notifier.acceptAndOpen();
			try {
				serve(c, folder);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
	}

	public static void serve(StreamConnection c, File folder) throws IOException {
		DataInputStream in = c.openDataInputStream();
		OutputStream out = c.openOutputStream();
		String name = null;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while (true) {
			int code = in.read();
			if (code < 0)
				return;
			int length = in.readUnsignedShort();
			byte[] packet = new byte[length];
			in.readFully(packet, 3, length - 3);
			if (code == 0x80) {
				out.write(new byte[] { (byte) 0xA0, 0, 7, 0x10, 0, (byte) (MAX_PACKET >> 8), (byte) MAX_PACKET });
			} else if (code == 0x02 || code == 0x82) {
				for (int off = 3; off < length;) {
					int id = packet[off] & 0xff;
					int size = (id & 0xC0) == 0x80 ? 2 : (id & 0xC0) == 0xC0 ? 5
							: (packet[off + 1] & 0xff) << 8 | packet[off + 2] & 0xff;
					if (id == 0x01) {
						StringBuilder text = new StringBuilder();
						for (int k = off + 3; k + 1 < off + size; k += 2) {
							char ch = (char) ((packet[k] & 0xff) << 8 | packet[k + 1] & 0xff);
							if (ch != 0)
								text.append(ch);
						}
						name = text.toString();
					} else if (id == 0x48 || id == 0x49) {
						body.write(packet, off + 3, size - 3);
					}
					off += size;
				}
				int reply = code == 0x82 ? 0xA0 : 0x90;
				if (code == 0x82) {
					try {
						FileOutputStream file = new FileOutputStream(new File(folder, name));
						body.writeTo(file);
						file.close();
						System.out.println("received " + name + " " + body.size());
					} catch (IOException e) { // a file that can't be saved is refused
						System.out.println("refused " + name + ": " + e);
						reply = 0xD0;
					}
					System.out.flush();
					body.reset();
				}
				out.write(new byte[] { (byte) reply, 0, 3 });
			} else if (code == 0x81) {
				out.write(new byte[] { (byte) 0xA0, 0, 3 });
				out.flush();
				return;
			} else {
				out.write(new byte[] { (byte) 0xA0, 0, 3 });
			}
			out.flush();
		}
	}
}
