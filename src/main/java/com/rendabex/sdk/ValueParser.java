/*
 * Static helpers that turn loosely typed reply values into numbers, booleans and trimmed strings,
 * returning a caller's default when parsing throws. It also holds a Base64 decoder that works on
 * four-character blocks.
 */
package com.rendabex.sdk;

public class ValueParser {
	public static double toDouble(Object s, double defaultValue) {
		if (isNull(s))
			return 0;
		try {
			// Prefixing "" turns any object into its string form, and trim strips surrounding
			// spaces, so " 3.5 " parses to 3.5.
			return Double.parseDouble(("" + s).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static final int toInt(Object s, int defaultValue) {
		if (s == null)
			return defaultValue;
		try {
			// A value such as " 42 " gives 42, while "4.2" throws NumberFormatException and gives
			// the default.
			return Integer.parseInt(("" + s).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static final boolean toBoolean(String s, boolean defaultValue) {
		int v = Integer.parseInt(s);
		// Only 0 and 1 map to false and true; another integer such as 2 returns the default.
		if(0==v) {
			return false;
		} else if(1==v) {
			return true;
		} else {
			return defaultValue;
		}
	}

	public static final String toStringOrDefault(Object s, String defaultValue) {
		if (s == null)
			return defaultValue;
		try {
			return s.toString().trim();
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static boolean isNull(Object obj) {
		if (obj == null)
			return true;
		return false;
	}

	public static byte[] decodeBase64(String base64) {
		int pad = 0;
		// Counts the '=' characters at the end, so a block ending in "==" gives pad 2.
		for (int i = base64.length() - 1; base64.charAt(i) == '='; i--)
			pad++;
		// Each character carries 6 bits, so 8 characters with pad 1 give 8*6/8-1 = 5 bytes.
		int length = base64.length() * 6 / 8 - pad;
		byte[] raw = new byte[length];
		int rawIndex = 0;
		for (int i = 0; i < base64.length(); i += 4) {
			// Packs four 6-bit values into one 24-bit block, with '=' counting as 0.
			int block = (base64Value(base64.charAt(i)) << 18)
					+ (base64Value(base64.charAt(i + 1)) << 12)
					+ (base64Value(base64.charAt(i + 2)) << 6)
					+ (base64Value(base64.charAt(i + 3)));
			// Extracts up to three bytes, high byte first, and stops at raw.length. In the 5-byte
			// example the last block writes only 2 of its 3 bytes, which drops the padding.
			for (int j = 0; j < 3 && rawIndex + j < raw.length; j++)
				raw[rawIndex + j] = (byte) ((block >> (8 * (2 - j))) & 0xff);
			rawIndex += 3;
		}
		return raw;
	}

	protected static int base64Value(char c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		if (c == '=')
			return 0;
		return -1;
	}
}
