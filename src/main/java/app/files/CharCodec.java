/*
 * Single-byte char mappings: codes from 0xC0 move up by 0x350 (0xC0 becomes 0x0410) and
 * encodeCp1251 reverses this. rawToChar is the identity, and charToAlt subtracts 815 from 0x0410
 * upward.
 */
package app.files;

public final class CharCodec
{
	public static char decodeCp1251(int i)
	{
		return (char) ((i < 0xC0) ? i : (i + (0x0410 - 0xC0)));
	}

	public static char rawToChar(int i)
	{
		return (char) i;
	}

	public static char encodeCp1251(char ch)
	{
		return (char) ((ch < 0x0410) ? ch : (ch - (0x0410 - 0xC0)));
	}

	public static char charToAlt(char ch)
	{
		return (char) ((ch < 0x0410) ? ch : (ch - 815));
	}
}
