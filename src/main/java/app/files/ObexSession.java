/*
 * The client side of an OBEX session (IrOBEX) over a stream connection: CONNECT, PUT through an
 * ObexConnection, DISCONNECT. A packet is its code, its total length (two bytes, big-endian) and
 * its data; headers are coded by the two high bits of their id (text, bytes, one byte, four
 * bytes).
 */
package app.files;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

/**
 * Wraps one stream connection. connect must come first, since it learns the peer's largest packet;
 * put hands this session to a new ObexConnection.
 */
public final class ObexSession implements ExtendedConnection
{
	/** The largest packet this side takes. */
	private static final int OWN_MAX = 0xFFFF;

	private StreamConnection connection;
	private DataInputStream in;
	private OutputStream out;
	/**
	 * Used until a CONNECT reply supplies the peer's size.
	 */
	private int maxPacketSize = 255;
	private byte[] connectionId;
	private boolean closed;

	public ObexSession(StreamConnection c) throws IOException
	{
		connection = c;
		in = c.openDataInputStream();
		out = c.openOutputStream();
	}

	public final IntKeyMap connect(IntKeyMap hs) throws IOException
	{
		byte[] headers = encodeHeaders(hs);
		// Version, flags and this side's largest packet (0xFFFF, big-endian) come before the
		// headers; opcode 0x80 is CONNECT.
		byte[] payload = new byte[4 + headers.length];
		payload[0] = 0x10; // version 1.0
		payload[1] = 0; // flags
		payload[2] = (byte) (OWN_MAX >> 8);
		payload[3] = (byte) OWN_MAX;
		System.arraycopy(headers, 0, payload, 4, headers.length);
		send(0x80, payload);
		byte[] reply = receive();
		// 0xA0 is the success reply. Its code, length, version, flags and two-byte size fill the
		// first 7 bytes, and headers start after them.
		if (reply[0] != (byte) 0xA0 || reply.length < 7)
			throw new IOException("Connect refused " + Integer.toHexString(reply[0] & 0xff));
		maxPacketSize = (reply[5] & 0xff) << 8 | reply[6] & 0xff;
		return decodeHeaders(reply, 7);
	}

	public final IntKeyMap createHeaders()
	{
		return new IntKeyMap();
	}

	public final IntKeyMap getHeaders()
	{
		return new IntKeyMap();
	}

	public final ObexConnection put(IntKeyMap hs) throws IOException
	{
		// Opcode 2 is PUT.
		return new ObexConnection(this, hs, 2);
	}

	public final void disconnect(IntKeyMap hs) throws IOException
	{
		// Opcode 0x81 is DISCONNECT; the reply is read and ignored.
		send(0x81, hs == null ? new byte[0] : encodeHeaders(hs));
		receive();
	}

	public final synchronized void close()
	{
		// The flag makes repeat calls return at once. Close errors are printed, not thrown.
		if (closed)
			return;
		closed = true;
		try
		{
			in.close();
			out.close();
			connection.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public final void send(int opcode, byte[] payload) throws IOException
	{
		// The length counts the 3-byte prefix: a 4-byte payload gives 7, sent as 00 07. write(int)
		// sends only the low 8 bits.
		int length = payload.length + 3;
		out.write(opcode);
		out.write(length >> 8);
		out.write(length);
		out.write(payload);
		out.flush();
	}

	public final byte[] receive() throws IOException
	{
		int code = in.read();
		if (code < 0)
			throw new IOException("Connection closed by the peer");
		int length = in.readUnsignedShort();
		if (length < 3)
			throw new IOException("Bad packet length " + length);
		// The packet is rebuilt with its prefix so its offsets match the wire; decodeHeaders reads
		// the length back from bytes 1-2.
		byte[] packet = new byte[length];
		packet[0] = (byte) code;
		packet[1] = (byte) (length >> 8);
		packet[2] = (byte) length;
		// readFully throws if the stream ends before the whole packet arrives.
		in.readFully(packet, 3, length - 3);
		return packet;
	}

	public final int getMaxPacketSize()
	{
		return maxPacketSize;
	}

	public final DataSource getConnectionId()
	{
		return null;
	}

	public final void setConnectionId(byte[] v)
	{
		connectionId = v;
	}

	public static byte[] encodeHeaders(IntKeyMap hs) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int[] keys = hs.getKeys();
		for (int i = 0; i < keys.length; i++)
		{
			int id = keys[i];
			Object value = hs.getEntry(id);
			b.write(id);
			// The two high id bits choose the coding: text, bytes, one byte or four bytes.
			switch (id & 0xC0)
			{
			case 0x00:
			{
				String text = (String) value;
				// Id, two length bytes, two bytes per char and a two-byte null: "ab" gives 3 + 4 +
				// 2 = 9.
				int length = 3 + 2 * text.length() + 2;
				b.write(length >> 8);
				b.write(length);
				for (int k = 0; k < text.length(); k++)
				{
					b.write(text.charAt(k) >> 8);
					b.write(text.charAt(k));
				}
				b.write(0);
				b.write(0);
				break;
			}
			case 0x40:
			{
				// String values are sent through ascii, which appends a zero byte.
				byte[] data = value instanceof String ? ascii((String) value) : (byte[]) value;
				int length = 3 + data.length;
				b.write(length >> 8);
				b.write(length);
				b.write(data, 0, data.length);
				break;
			}
			case 0x80:
				// One-byte headers carry only the value after the id, with no length.
				b.write((int) number(value));
				break;
			default:
			{
				long v = number(value);
				b.write((int) (v >> 24));
				b.write((int) (v >> 16));
				b.write((int) (v >> 8));
				b.write((int) v);
			}
			}
		}
		return b.toByteArray();
	}

	private static long number(Object value)
	{
		if (value instanceof Long)
			return ((Long) value).longValue();
		if (value instanceof Integer)
			return ((Integer) value).intValue();
		// Any other type is cast to Byte, so it must be a Long, Integer or Byte.
		return ((Byte) value).byteValue() & 0xff;
	}

	private static byte[] ascii(String s)
	{
		// One byte longer than s; the last byte stays zero, and each char keeps only its low 8
		// bits.
		byte[] data = new byte[s.length() + 1];
		for (int i = 0; i < s.length(); i++)
			data[i] = (byte) s.charAt(i);
		return data;
	}

	public static IntKeyMap decodeHeaders(byte[] p, int off)
	{
		IntKeyMap map = new IntKeyMap();
		// Bounded by both the array and the packet's own length field.
		int end = Math.min(p.length, (p[1] & 0xff) << 8 | p[2] & 0xff);
		while (off < end)
		{
			int id = p[off] & 0xff;
			switch (id & 0xC0)
			{
			case 0x00:
			{
				int length = (p[off + 1] & 0xff) << 8 | p[off + 2] & 0xff;
				StringBuffer text = new StringBuffer();
				for (int k = off + 3; k + 1 < off + length; k += 2)
				{
					char c = (char) ((p[k] & 0xff) << 8 | p[k + 1] & 0xff);
					// Zero chars, including the terminator, are dropped.
					if (c != 0)
						text.append(c);
				}
				map.setEntry(id, text.toString());
				off += length;
				break;
			}
			case 0x40:
			{
				int length = (p[off + 1] & 0xff) << 8 | p[off + 2] & 0xff;
				byte[] data = new byte[length - 3];
				System.arraycopy(p, off + 3, data, 0, data.length);
				// Header 0x42 becomes a String with trailing zeros trimmed and each byte taken as
				// the char of the same value; other byte headers stay raw.
				if (id == 0x42)
				{
					int n = data.length;
					while (n > 0 && data[n - 1] == 0)
						n--;
					char[] c = new char[n];
					for (int k = 0; k < n; k++)
						c[k] = (char) (data[k] & 0xff);
					map.setEntry(id, new String(c));
				}
				else
					map.setEntry(id, data);
				off += length;
				break;
			}
			case 0x80:
				map.setEntry(id, new Byte(p[off + 1]));
				off += 2;
				break;
			default:
				long v = ((long) (p[off + 1] & 0xff) << 24) | (p[off + 2] & 0xff) << 16 | (p[off + 3] & 0xff) << 8
						| p[off + 4] & 0xff;
				map.setEntry(id, new Long(v));
				off += 5;
			}
		}
		return map;
	}
}
