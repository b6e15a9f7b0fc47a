/*
 * Map from int keys to non-null objects, backed by a Hashtable with Integer keys, plus a static
 * builder that packs a 16-byte digest, an optional header and a 16-byte name into one record.
 * getKeys returns the keys in hash order, except that key 72, when present, always comes last.
 */
package app.files;

import java.util.Enumeration;
import java.util.Hashtable;

// map has different objects as values,but all keys eq to Integer and unique for each value

public final class IntKeyMap {

	private Hashtable entries = new Hashtable();

	public final void setEntry(int key, Object value) {
		// Hashtable cannot store null, so a null value removes the key instead.
		if (value == null)
			this.entries.remove(new Integer(key));
		else
			this.entries.put(new Integer(key), value);
	}

	public final Object getEntry(int key) {
		return this.entries.get(new Integer(key));
	}

	/*
	 * all keys; key 72, if present, is put last
	 */
	public final int[] getKeys() throws java.io.IOException {
		int[] result = new int[this.entries.size()];
		Enumeration enu = this.entries.keys();
		boolean hasEndOfBody = this.entries.containsKey(new Integer(72));
		// count walks every key while i advances only for keys other than 72; for example, keys 5,
		// 72 and 9 fill slots 0 and 1, and slot 2 then gets 72.
		for (int count = 0, i = 0; count < result.length; count++) {
			int next = ((Integer) enu.nextElement()).intValue();
			if (next == 72)
				continue;
			result[i++] = next;
		}
		if (hasEndOfBody)
			result[result.length - 1] = 72;
		return result;
	}

	/*
	 * builds a record: 16-byte digest, optional header, then the 16-byte name
	 */
	public static byte[] buildRecord(byte[] meta, DataSource source) {
		// The name comes from meta bytes 2 to 17 read as ISO-8859-1; bit 0 of meta[20] decides
		// whether the body's header is included.
		String name = "";
		// 2...18
		try {
			name = new String(meta, 2, 16, "iso-8859-1");
		} catch (Exception forward) {
		}
		;
		// flag
		int headerFlag = 0;
		if ((meta[20] & 1) == 1)
			headerFlag = 1; // header exists
		// 21-23 text encode
		if (meta.length > 21
				&& (meta[21] == 2)) { // sub-
										// chunk2
			int strLgth = (int)(meta[22]&0xFF);
			String charSet = null;
			switch (meta[23]) { // 1-9 encodings
			case -1:
				charSet = "UTF-8";
				break;
			case 0:
				charSet = "ascii";
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				charSet = "iso-8859-" + meta[23];
				break;
			default:
				charSet = "iso-8859-1"; // base encoding
			}
			try {
				new String(meta, 24, strLgth - 1, charSet);
			} catch (Exception yet) {
			}
			;
		}
		Chunk body = source.getChunk();
		// 18 bytes for type, length and digest, plus header length + 2 when flagged, plus 18 for
		// the name block: a 4-byte header gives 42.
		byte[] result = new byte[18 + ((headerFlag != 0) ? body.header.length + 2
				: 0) + 18];
		int pos = 0;
		Counters counters = new Counters(); // digest of name and body

		String text = name + ":" + new String(body.body);
		// The digest covers the name, a colon and the body text; update and finish run before
		// digest is read.
		counters.update(text.toCharArray(), text.length());
		counters.finish(); 
		// compose
		result[pos++] = 0;
		result[pos++] = 16; // type &Lgth
		System.arraycopy(counters.digest(), 0, result, pos, 16);
		pos += 16;
		if (headerFlag != 0) {
			result[pos++] = 1;
			result[pos++] = (byte) body.header.length;
			// The header length is read back from the byte just written, masked to 0-255.
			System.arraycopy(body.header, 0, result, pos, result[pos-1]&0xff);
			pos += (result[pos-1]&0xff);
		}
		result[pos++] = 2; // type 2
		result[pos++] = 16; // lngth 16
		try {
			System.arraycopy(name.getBytes("iso-8859-1"), 0, result, pos, 16);
		} catch (Exception charSet) {
		};
		return result;
	}

}
