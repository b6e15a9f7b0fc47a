/*
 * Checks sending files over Bluetooth to a receiver that runs in a separate JVM on BlueCove's
 * emulated stack, and checks the OBEX session and MD5 code directly. peers() starts the emulator
 * server and the receiver once per JVM and points this JVM's stack at them. Each send test then
 * opens E:/xbt in the explorer, picks Bluetooth, waits for the device list and compares what lands
 * in the inbox folder. The cancel test finds the sending thread by its stack, and the packet test
 * joins an ObexSession to the receiver's serve method through two pipes, recording every packet
 * the client writes.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import peer.ObexPushReceiver;
import suite.Suite;

/** Sending a file over Bluetooth to the OBEX receiver stand-in on BlueCove's emulated stack. */
public class BluetoothTest {

	/**
	 * The loopback port of the emulator server, passed as the RMI registry port to both the
	 * receiver and this JVM.
	 */
	static final String PORT = "18090";
	static File inbox;

	/** Starts BlueCove's emulator server and the receiver, each in its own JVM, on loopback. */
	@BeforeClass
	public static void peers() throws Exception {
		// inbox is static, so the peers start only once per JVM.
		if (inbox != null)
			return;
		inbox = Suite.folder("../inbox");
		String java = System.getProperty("java.home") + "/bin/java";
		String cp = System.getProperty("java.class.path");
		final Process server = new ProcessBuilder(java, "-Djava.rmi.server.hostname=127.0.0.1", "-cp", cp,
				"com.intel.bluetooth.emu.EmuServer", "--port", PORT).redirectErrorStream(true).start();
		drain(server.getInputStream(), null);
		// Polls up to 100 times, 100 ms apart (about ten seconds), until the server accepts a
		// connection.
		for (int i = 0; i < 100; i++)
			try {
				new Socket("127.0.0.1", Integer.parseInt(PORT)).close();
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		final Process receiver = new ProcessBuilder(java, "-Dbluecove.stack=emulator",
				"-Dbluecove.emu.rmiRegistryPort=" + PORT, "-cp", cp, "peer.ObexPushReceiver", inbox.getPath())
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				receiver.destroy();
				server.destroy();
			}
		});
		// The receiver prints "ready" once it is listening; drain wakes this thread at that line,
		// and the wait gives up after 20 s.
		final Object ready = new Object();
		drain(receiver.getInputStream(), ready);
		synchronized (ready) {
			ready.wait(20000);
		}
		// These are set only after the peers are up, so this JVM's own stack then uses the same
		// emulator.
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", PORT);
	}

	/**
	 * Echoes a child's output with a "[peer]" prefix on its own thread, which also keeps the child
	 * from blocking on a full pipe; when ready is given, a "ready" line notifies its waiters.
	 */
	static void drain(final InputStream in, final Object ready) {
		new Thread() {
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(in));
					for (String line; (line = r.readLine()) != null;) {
						System.out.println("[peer] " + line);
						if (ready != null && line.equals("ready"))
							synchronized (ready) {
								ready.notifyAll();
							}
					}
				} catch (IOException e) {
				}
			}
		}.start();
	}

	@After
	public void exit() throws Exception {
		Explorer.exit();
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		// Seeded with the length, so each size gets the same random-looking bytes on every run.
		new Random(n).nextBytes(b);
		return b;
	}

	/** Send → Bluetooth, waits for the device list with the receiver and selects it. */
	static List devices(String file) throws Exception {
		Explorer.open("E:/", new String[] { "xbt/" });
		Explorer.run(file, Main.send);
		Suite.select((List) Explorer.screen("Went through... "), "Bluetooth");
		// Waits for a non-empty device list for up to 30 s, since the emulated inquiry is slow.
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				Displayable d = Suite.current();
				return d instanceof List && "Bluetooth Device".equals(d.getTitle()) && ((List) d).size() > 0;
			}
		}, 30000); // an inquiry takes 11 s on the emulated stack
		List devices = (List) Suite.current();
		assertTrue(devices.getString(0).startsWith("EmuDevice"));
		// Marks the first row, the emulated receiver, so "Send with renaming" also acts on it.
		devices.setSelectedIndex(0, true);
		return devices;
	}

	/** Selects the receiver in the device list, which sends the file. */
	static void send(List devices) throws Exception {
		Suite.select(devices, devices.getString(0));
	}

	static void received(String name, byte[] data) throws Exception {
		final File f = new File(inbox, name);
		// Done once the file has appeared and an alert is shown; large files get up to 60 s.
		Suite.waitFor(new Suite.Check() {
			public boolean ok() throws Exception {
				return f.exists() && Suite.current() instanceof javax.microedition.lcdui.Alert;
			}
		}, 60000);
		Suite.alert("Object Passed!");
		// Waits until the file exists, then compares every byte with what was sent.
		Explorer.waitExists(f, true);
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));
		Suite.dismiss();
		Suite.current(Main.main.filesList);
	}

	@Test
	public void sendsSmallAndLargeFilesToTheReceiver() throws Exception {
		File t = Suite.folder("E:/xbt");
		byte[] small = bytes(700);
		byte[] large = bytes(150000);
		Suite.write(t, "small.bin", small);
		Suite.write(t, "large.bin", large);
		Explorer.start();
		send(devices("small.bin"));
		received("small.bin", small);
		send(devices("large.bin"));
		received("large.bin", large);
	}

	@Test
	public void sendWithRenamingUsesTheTypedName() throws Exception {
		File t = Suite.folder("E:/xbt");
		byte[] data = bytes(5000);
		Suite.write(t, "orig.bin", data);
		Explorer.start();
		Suite.press(devices("orig.bin"), "Send with renaming");
		lib.TextBox box = (lib.TextBox) Explorer.screen("Enter name:");
		assertEquals("orig.bin", box.getString());
		box.setString("renamed.bin");
		Suite.press(box, "Send");
		received("renamed.bin", data);
	}

	/**
	 * Returns the thread whose stack is inside BluetoothSender.run, the one doing the send, and
	 * fails if there is none.
	 */
	static Thread worker() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(BluetoothSender.class.getName()) && e.getMethodName().equals("run"))
					return t;
		throw new AssertionError("no send running");
	}

	/** Waits until the send form shows the file and its gauge has moved, so the send is under way. */
	static Form moving() throws Exception {
		final Form sending = (Form) Explorer.screen("Sending... ");
		Suite.waitFor(new Suite.Check() {
			public boolean ok() {
				// Three items and a gauge above zero mean data has started to flow.
				return sending.size() == 3 && ((Gauge) sending.get(2)).getValue() > 0;
			}
		});
		return sending;
	}

	@Test
	public void cancelEndsALargeSendAndCollapseKeepsTheNextOneGoing() throws Exception {
		File t = Suite.folder("E:/xbt");
		byte[] data = bytes(3000000);
		Suite.write(t, "huge.bin", data);
		Explorer.start();
		// Removes a copy left by an earlier run, so the check below sees only this send.
		new File(inbox, "huge.bin").delete();
		send(devices("huge.bin"));
		Form sending = moving();
		Thread sender = worker(); // the thread that runs the send, not the sender object itself
		Suite.press(sending, "Cancel"); // mid-send: the file list, at most an error alert, nothing received
		sender.join(20000);
		Suite.onEventThread(new Runnable() {
			public void run() {
			}
		});
		if (Suite.current() instanceof javax.microedition.lcdui.Alert)
			Suite.dismiss();
		Suite.current(Main.main.filesList);
		// The send thread must have ended and the receiver must hold no file.
		assertFalse(sender.isAlive() || new File(inbox, "huge.bin").exists());

		send(devices("huge.bin"));
		Displayable form = moving();
		// Collapse hides the form while the send goes on; the sending command on the file list
		// brings the same form back.
		Suite.press(form, "Collapse");
		Suite.current(Main.main.filesList);
		Suite.press(Main.main.filesList, Main.sending);
		Suite.current(form);
		received("huge.bin", data);
	}

	@Test
	public void aRefusedSendIsReportedAndTheDeviceListStaysUsable() throws Exception {
		File t = Suite.folder("E:/xbt");
		Suite.write(t, "taken.bin", bytes(2000));
		Suite.folder("../inbox/taken.bin"); // the receiver cannot save over a folder
		Explorer.start();
		List devices = devices("taken.bin");
		send(devices);
		Suite.alert("Error in transmission");
		Suite.dismiss();
		Suite.current(devices);
		Suite.press(devices, "Back");
		Suite.current(Main.main.filesList);
		// Removes the blocking folder so later runs can receive taken.bin.
		Suite.delete(new File(inbox, "taken.bin"));
	}

	@Test
	public void aFolderCannotBeSent() throws Exception {
		new File(Suite.folder("E:/xbt"), "dir").mkdir();
		Explorer.start();
		Explorer.open("E:/", new String[] { "xbt/" });
		// dir/ is a folder row, so Send shows the refusal instead of the transport list.
		Explorer.run("dir/", Main.send);
		Suite.alert("Only files can be sent!");
		Suite.dismiss();
	}

	// The OBEX packet rules, against the receiver's protocol code over a pipe.

	static final class Pipe implements StreamConnection {
		/**
		 * Each complete packet this side has written, in order.
		 */
		final ArrayList<byte[]> sent = new ArrayList<byte[]>();
		final PipedInputStream in;
		final OutputStream out;

		Pipe(PipedInputStream in, final OutputStream peer) {
			this.in = in;
			this.out = new OutputStream() {
				ByteArrayOutputStream packet = new ByteArrayOutputStream();

				public void write(int b) throws IOException {
					packet.write(b);
					byte[] p = packet.toByteArray();
					// Bytes 1 and 2 of a packet hold its total length, big-endian; once the buffer
					// reaches that length it is stored and reset, so a packet of length 7 is
					// stored at its seventh byte.
					if (p.length >= 3 && p.length == ((p[1] & 0xff) << 8 | p[2] & 0xff)) {
						sent.add(p);
						packet.reset();
					}
					// Every byte is also passed to the other side at once, so recording does not
					// hold up the exchange.
					peer.write(b);
				}
			};
		}

		public InputStream openInputStream() {
			return in;
		}

		public DataInputStream openDataInputStream() {
			return new DataInputStream(in);
		}

		public OutputStream openOutputStream() {
			return out;
		}

		public DataOutputStream openDataOutputStream() {
			return new DataOutputStream(out);
		}

		/**
		 * Closing does nothing, so both pipes stay open for the other side.
		 */
		public void close() {
		}
	}

	@Test
	public void packetsFollowTheObexRules() throws Exception {
		final File folder = Suite.folder("../obex");
		// Two 64 KiB pipes: one carries the receiver's replies to the client, the other carries
		// the client's packets to the receiver.
		final PipedInputStream clientIn = new PipedInputStream(1 << 16);
		final PipedOutputStream toClient = new PipedOutputStream(clientIn);
		final PipedInputStream serverIn = new PipedInputStream(1 << 16);
		PipedOutputStream toServer = new PipedOutputStream(serverIn);
		Thread server = new Thread() {
			public void run() {
				try {
					ObexPushReceiver.serve(new Pipe(serverIn, toClient), folder);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		server.start();
		Pipe pipe = new Pipe(clientIn, toServer);
		ObexSession session = new ObexSession(pipe);
		IntKeyMap headers = session.connect(session.createHeaders());
		// The connect request: opcode 0x80, length 7, version 0x10, flags 0 and a maximum packet
		// size of 0xffff.
		assertArrayEquals(new byte[] { (byte) 0x80, 0, 7, 0x10, 0, (byte) 0xff, (byte) 0xff }, pipe.sent.get(0));
		assertEquals(ObexPushReceiver.MAX_PACKET, session.getMaxPacketSize());

		byte[] data = bytes(10000);
		headers.setEntry(0x01, "p.bin");
		// Name (0x01) and length (0xC3) headers go into the first put packet.
		headers.setEntry(0xC3, new Long(data.length));
		ObexConnection put = session.put(headers);
		OutputStream out = put.openOutputStream();
		out.write(data);
		out.close();
		put.close();
		session.disconnect(null);
		session.close();
		session.close();
		server.join(5000);

		assertArrayEquals(data, Files.readAllBytes(new File(folder, "p.bin").toPath()));
		// Packet 0 is the connect and packet 1 the first put, which carries the headers with
		// opcode 0x02, a put that is not final.
		byte[] first = pipe.sent.get(1);
		assertEquals(0x02, first[0]);
		// Headers start after the opcode and the two length bytes, hence offset 3.
		IntKeyMap firstHeaders = ObexSession.decodeHeaders(first, 3);
		assertEquals("p.bin", firstHeaders.getEntry(0x01));
		assertEquals(new Long(10000), firstHeaders.getEntry(0xC3));
		int bodies = 0;
		// The packets between the first put and the last two are body puts; their body (0x48)
		// headers must add up to 10000 bytes, and none may exceed the receiver's maximum.
		for (int i = 2; i < pipe.sent.size() - 2; i++) {
			byte[] p = pipe.sent.get(i);
			assertEquals(0x02, p[0]);
			assertTrue(p.length <= ObexPushReceiver.MAX_PACKET);
			bodies += ((byte[]) ObexSession.decodeHeaders(p, 3).getEntry(0x48)).length;
		}
		assertEquals(10000, bodies);
		// The final put (0x82) carries only an empty end-of-body header (0x49) of length 3, and
		// the disconnect (0x81) is three bytes long.
		assertArrayEquals(new byte[] { (byte) 0x82, 0, 6, 0x49, 0, 3 }, pipe.sent.get(pipe.sent.size() - 2));
		assertArrayEquals(new byte[] { (byte) 0x81, 0, 3 }, pipe.sent.get(pipe.sent.size() - 1));
	}

	@Test
	public void theAuthenticationDigestIsMd5() throws Exception {
		// The empty text, a short one, and 119 characters, which with padding fill two 64-byte
		// blocks.
		String[] texts = { "", "abc", new String(new char[119]).replace('\0', 'x') };
		for (int i = 0; i < texts.length; i++) {
			Counters md5 = new Counters();
			md5.update(texts[i].toCharArray(), texts[i].length());
			md5.finish();
			// Each digest must match the platform's MD5 of the same text.
			assertArrayEquals(java.security.MessageDigest.getInstance("MD5").digest(texts[i].getBytes()), md5.digest());
		}
	}
}
