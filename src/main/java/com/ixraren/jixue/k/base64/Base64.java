package com.ixraren.jixue.k.base64;

/**
 * Standard alphabet with '+', '/' and '=' padding.
 */
public final class Base64 {
	// Constants
	private static final char PAD_CHAR = '=';

	private static final int BITS_PER_TRIPLET = 24;

	private static final int BITS_PER_BYTE = 8;

	private static final int BITS_PER_SHORT = 16;

	private static final int QUARTET_SIZE = 4;

	private static final int ENCODE_TABLE_SIZE = 64;

	private static final int DECODE_TABLE_SIZE = 128;

	private static final boolean URL_SAFE = false;

	/**
	 * Covers chars 0 to 127; -1 marks characters outside the alphabet.
	 */
	private static final byte[] DECODE_TABLE = new byte[DECODE_TABLE_SIZE];

	private static final char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

	/**
	 * The byte 0x80, used to test the top bit.
	 */
	private static final int SIGN_MASK = -128;

	static {
		int uc;
		int lc;
		int n;

		// Construct the decoding table

		for (n = 0; n < DECODE_TABLE.length; n++) {
			DECODE_TABLE[n] = (byte) -1;
		}

		for (uc = 'Z'; uc >= 'A'; uc--) {
			DECODE_TABLE[uc] = (byte) (uc - 'A');
		}

		for (lc = 'z'; lc >= 'a'; lc--) {
			DECODE_TABLE[lc] = (byte) (lc - 'a' + 26);
		}

		for (n = '9'; n >= '0'; n--) {
			DECODE_TABLE[n] = (byte) (n - '0' + 52);
		}

		DECODE_TABLE['+'] = (byte) 62;

		DECODE_TABLE['/'] = (byte) 63;

		// Construct the character-encoding table

		for (n = 0; n <= 25; n++) {
			ENCODE_TABLE[n] = (char) ('A' + n);
		}

		n = 26;
		for (lc = 0; lc <= 25; lc++, n++) {
			ENCODE_TABLE[n] = (char) ('a' + lc);
		}

		n = 52;
		for (uc = 0; uc <= 9; uc++, n++) {
			ENCODE_TABLE[n] = (char) ('0' + uc);
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// ---* Private methods used by the encode/decode methods *---

	/** Returns whether or not the character is whitespace. */
	private static boolean isWhitespace(char chr) {

		return chr == '\u0020' || chr == '\r' || chr == '\n' || chr == '\t';
	}

	/** Returns whether or not the character is the pad character. */
	private static boolean isPadChar(char chr) {

		return chr == PAD_CHAR;
	}

	/**
	 * Returns whether or not the character is in the Base64 alphabet.
	 */
	private static boolean isBase64Char(char chr) {

		// Chars of 128 and above are rejected before the table is indexed, so the lookup stays in
		// bounds.
		return chr < DECODE_TABLE_SIZE && DECODE_TABLE[chr] != (byte) -1;
	}

	// ---* Public methods *---

	public static String encode(byte[] bytes) {

		// Local variables:
		char[] chars;
		String result = null;
		int len = bytes == null ? 0 : bytes.length;
		int bits = len * BITS_PER_BYTE;
		// leftover is always 0, 8 or 16. Example: 4 bytes is 32 bits, giving 1 triplet, leftover 8
		// and 8 output chars.
		int leftover = bits % BITS_PER_TRIPLET;
		int triplets = bits / BITS_PER_TRIPLET;
		int charsSize = leftover != 0 ? (triplets + 1) * QUARTET_SIZE
				: triplets * QUARTET_SIZE;
		int quartet;
		int pos;
		int idx;
		int i;
		byte b1;
		byte b2;
		byte b3;
		byte b4;
		byte tmp;

		// Handle zero-length (and NULL) arrays:

		if (len > 0) {
			// Allocate the output array of characters

			chars = new char[charsSize];

			// Step through the array, converting 3-byte-sequences to
			// 4-char-sequences.

			for (quartet = idx = pos = 0; quartet < (triplets);) {
				// Get the first octet out of the triplet:

				b1 = bytes[pos++];

				// Get the first 6 bits out of the first octet and
				// encode them as a character:

				if ((b1 & SIGN_MASK) == 0) {
					// For a negative b1 such as 0x80, b1 >> 2 sign-extends to 0xE0, and XOR 0xC0
					// leaves 0x20 = 32, the top six bits.
					tmp = (byte) (b1 >> 2);
				} else {
					// Clear the sign-extended high bits:

					tmp = (byte) (b1 >> 2 ^ 0xC0);
				}

				b1 = (byte) (b1 & 0x03);

				chars[idx++] = ENCODE_TABLE[tmp];

				// Get the second octet out of the triplet:

				b2 = bytes[pos++];

				// Use the last two bits of the first octet and the
				// first four bits of the second octet to construct
				// a 6-bit value and encode it as a character:

				if ((b2 & SIGN_MASK) == 0) {
					tmp = (byte) (b2 >> 4);
				} else {
					// Clear the sign-extended high bits:

					tmp = (byte) (b2 >> 4 ^ 0xF0);
				}

				// b1 was masked to two bits, so (b1 << 4) | tmp stays within 0 to 63.
				chars[idx++] = ENCODE_TABLE[(b1 << 4) | tmp];

				// Get the third octet out of the triplet:

				b3 = bytes[pos++];

				// Use the last four bits of the second octet and the
				// first two bits of the third octet to construct
				// a 6-bit value and encode it as a character:

				if ((b3 & SIGN_MASK) == 0) {
					tmp = (byte) (b3 >> 6);
				} else {
					// Clear the sign-extended high bits:

					tmp = (byte) (b3 >> 6 ^ 0xFC);
				}

				b2 = (byte) (b2 & 0x0F);

				chars[idx++] = ENCODE_TABLE[(b2 << 2) | tmp];

				// Use the last six bits out of the third octet to
				// construct the final character:

				chars[idx++] = ENCODE_TABLE[b3 & 0x3F];

				// Go on to the next triplet:

				quartet++;
			}

			// Deal with leftovers, if any:

			if (leftover == BITS_PER_BYTE) {
				// Get the first octet:

				b1 = bytes[pos];

				// One trailing byte gives two chars: its low two bits sit at the top of the second
				// value, followed by "==".
				b2 = (byte) (b1 & 0x03);

				if ((b1 & SIGN_MASK) == 0) {
					tmp = (byte) (b1 >> 2);
				} else {
					// Clear the sign-extended high bits:

					tmp = (byte) (b1 >> 2 ^ 0xC0);
				}

				// Set the first character:

				chars[idx++] = ENCODE_TABLE[tmp];

				// Set the second character:

				chars[idx++] = ENCODE_TABLE[b2 << 4];

				// Now set two pad characters:

				for (i = 0; i < 2; i++) {
					chars[idx++] = PAD_CHAR;
				}
			} else if (leftover == BITS_PER_SHORT) {
				// Get the first octet

				b1 = bytes[pos++];

				// Get the second octet

				b2 = bytes[pos];

				// Two trailing bytes give three chars and one '='.
				b3 = (byte) (b2 & 0x0F);
				b4 = (byte) (b1 & 0x03);

				// Set the first character:

				if ((b1 & SIGN_MASK) == 0) {
					tmp = (byte) (b1 >> 2);
				} else {
					// Clear the sign-extended high bits:

					tmp = (byte) (b1 >> 2 ^ 0xC0);
				}

				chars[idx++] = ENCODE_TABLE[tmp];

				// Set the second character:

				if ((b2 & SIGN_MASK) == 0) {
					tmp = (byte) (b2 >> 4);
				} else {
					// Clear the sign-extended high bits:

					tmp = (byte) (b2 >> 4 ^ 0xF0);
				}

				chars[idx++] = ENCODE_TABLE[(b4 << 4) | tmp];

				// Set the third character:

				chars[idx++] = ENCODE_TABLE[b3 << 2];

				// Now set one pad character:

				chars[idx++] = PAD_CHAR;
			}

			// Return the newly created string:

			result = new String(chars);
		} else {
			// null in gives null out; an empty array gives "".
			result = bytes == null ? null : "";
		}

		return result;
	}

	public static byte[] decode(String str) {
		// Local variables:
		int length;
		int idx = 0;
		int quartet;
		char[] chars;
		byte[] tmp = null;
		byte[] result;
		byte b1;
		byte b2;
		byte b3;
		byte b4;
		char c1;
		char c2;
		char c3;
		char c4;

		// Handle null strings:

		if (str == null) {
			return null;
		}

		// Get a copy of the characters from the string's buffer:

		chars = str.toCharArray();

		// Strip off the whitespaces (if any):

		length = removeWhitespace(chars);

		// The length of the array of characters must be
		// a multiple of 4:

		if (length % QUARTET_SIZE != 0) {
			// After whitespace is removed, a length that is not a multiple of 4 gives null, not an
			// exception.
			return null;
		}

		int charCnt = length / QUARTET_SIZE;

		if (charCnt == 0) {
			// We got an empty String:

			return new byte[0];
		}

		// Sized for full groups. A padded last group trims it: "QQ==" has 1 group, 3 bytes
		// allocated, 1 returned.
		result = new byte[charCnt * 3];

		// Step through the array of characters, converting
		// 4-char-sequences to 3-byte-sequences (all but the last one):

		for (quartet = 0, length = 0; quartet < (charCnt - 1); quartet++) {
			c1 = chars[idx++];
			if (!isBase64Char(c1)) {
				return null;
			}

			c2 = chars[idx++];
			if (!isBase64Char(c2)) {
				return null;
			}

			c3 = chars[idx++];
			if (!isBase64Char(c3)) {
				return null;
			}

			c4 = chars[idx++];
			if (!isBase64Char(c4)) {
				return null;
			}

			b1 = DECODE_TABLE[c1];
			b2 = DECODE_TABLE[c2];
			b3 = DECODE_TABLE[c3];
			b4 = DECODE_TABLE[c4];

			// Now decode the four 6-bit values into three
			// 8-bit values:

			result[length++] = (byte) (b1 << 2 | b2 >> 4);
			// >> binds tighter than &, so this is (b3 >> 2) & 0xF. The values are 0 to 63, never
			// negative.
			result[length++] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
			// b3 << 6 overflows a byte; the cast keeps the low 8 bits.
			result[length++] = (byte) (b3 << 6 | b4);
		}

		// The last quartet may carry pad characters:

		c1 = chars[idx++];
		if (!isBase64Char(c1)) {
			return null;
		}

		c2 = chars[idx++];
		if (!isBase64Char(c2)) {
			return null;
		}

		b1 = DECODE_TABLE[c1];
		b2 = DECODE_TABLE[c2];

		c3 = chars[idx++];
		c4 = chars[idx++];

		// '=' is accepted only in the last group. Earlier it fails isBase64Char and decoding
		// returns null.
		if (isBase64Char(c3) && isBase64Char(c4)) {
			// No padding: decode four 6-bit values into three 8-bit values:

			b3 = DECODE_TABLE[c3];
			b4 = DECODE_TABLE[c4];
			result[length++] = (byte) (b1 << 2 | b2 >> 4);
			result[length++] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
			result[length] = (byte) (b3 << 6 | b4);
			return result;
		}

		if (isPadChar(c3) && isPadChar(c4)) {
			// Two pad characters: decode a single byte:

			if ((b2 & 0xF) == 0) {
				tmp = new byte[quartet * 3 + 1];
				System.arraycopy(result, 0, tmp, 0, quartet * 3);
				// length equals quartet * 3 here, the number of bytes the loop wrote.
				tmp[length] = (byte) (b1 << 2 | b2 >> 4);
			}
			return tmp;
		}

		if (isBase64Char(c3) && isPadChar(c4)) {
			// One pad character: decode two bytes:

			b3 = DECODE_TABLE[c3];
			// With one pad, the low two bits of the third char must be zero; otherwise null is
			// returned.
			if ((b3 & 0x03) == 0) {
				tmp = new byte[quartet * 3 + 2];
				System.arraycopy(result, 0, tmp, 0, quartet * 3);
				tmp[length] = (byte) (b1 << 2 | b2 >> 4);
				tmp[length + 1] = (byte) ((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
				return tmp;
			}
		}

		return null;
	}

	private static int removeWhitespace(char[] chars) {

		int length = 0;

		if (chars != null) {
			for (int i = 0, len = chars.length; i < len; i++) {
				if (!isWhitespace(chars[i])) {
					// Compacts in place, overwriting the front of the caller's array.
					chars[length++] = chars[i];
				}
			}
		}

		return length;
	}
}
