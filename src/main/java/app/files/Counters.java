/*
 * The MD5 message digest (RFC 1321). shift11..shift44 (round, then step) hold the per-round shift
 * amounts, four for each of the four rounds, and paddingBlock the padding; the digest state is per
 * instance.
 */
package app.files;

public final class Counters
{
	public static long shift11, shift12, shift13, shift14, shift21, shift22, shift23, shift24,
			shift31, shift32, shift33, shift34, shift41, shift42, shift43, shift44;
	public static byte[] paddingBlock;

	/** The sine table: the integer part of 2^32 * abs(sin(i + 1)). */
	private static final int[] SINES = new int[64];

	static
	{
		for (int i = 0; i < 64; i++)
			SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
		Static.regClass(2);
		initStatics();
	}

	public static void initStatics()
	{
		shift11 = 7; shift12 = 12; shift13 = 17; shift14 = 22;
		shift21 = 5; shift22 = 9; shift23 = 14; shift24 = 20;
		shift31 = 4; shift32 = 11; shift33 = 16; shift34 = 23;
		shift41 = 6; shift42 = 10; shift43 = 15; shift44 = 21;
		paddingBlock = new byte[64];
		paddingBlock[0] = (byte) 0x80;
	}

	private int[] state = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
	private byte[] block = new byte[64];
	private long count;

	public Counters()
	{
	}

	private void update(byte b)
	{
		block[(int) (count++ & 63)] = b;
		if ((count & 63) == 0)
			transform();
	}

	/** Hashes the low 8 bits of each of the first length chars. */
	void update(char[] text, int length)
	{
		for (int i = 0; i < length; i++)
			update((byte) text[i]);
	}

	/** Pads with the padding block to 56 bytes modulo 64, then adds the length in bits. */
	void finish()
	{
		long bits = count << 3;
		int padding = (int) (56 - (count & 63));
		if (padding <= 0)
			padding += 64;
		for (int i = 0; i < padding; i++)
			update(paddingBlock[i]);
		for (int i = 0; i < 8; i++)
			update((byte) (bits >>> (8 * i)));
	}

	byte[] digest()
	{
		byte[] d = new byte[16];
		for (int i = 0; i < 16; i++)
			d[i] = (byte) (state[i >> 2] >>> (8 * (i & 3)));
		return d;
	}

	private void transform()
	{
		int[] x = new int[16];
		for (int i = 0; i < 16; i++)
			x[i] = block[4 * i] & 0xff | (block[4 * i + 1] & 0xff) << 8 | (block[4 * i + 2] & 0xff) << 16
					| (block[4 * i + 3] & 0xff) << 24;
		int[] shifts = { (int) shift11, (int) shift12, (int) shift13, (int) shift14, (int) shift21,
				(int) shift22, (int) shift23, (int) shift24, (int) shift31, (int) shift32, (int) shift33,
				(int) shift34, (int) shift41, (int) shift42, (int) shift43, (int) shift44 };
		int a = state[0], b = state[1], c = state[2], d = state[3];
		for (int i = 0; i < 64; i++)
		{
			int f, g;
			if (i < 16)
			{
				f = b & c | ~b & d;
				g = i;
			}
			else if (i < 32)
			{
				f = d & b | ~d & c;
				g = (5 * i + 1) & 15;
			}
			else if (i < 48)
			{
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			}
			else
			{
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			int s = shifts[(i >> 4) * 4 + (i & 3)];
			int t = a + f + SINES[i] + x[g];
			a = d;
			d = c;
			c = b;
			b = b + (t << s | t >>> (32 - s));
		}
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}
}
