/*
 * Holds the 64-character Base64 alphabet, the one- and two-character padding strings, and a
 * reverse lookup table indexed by char code. The table is filled once in a static block when the
 * class loads. The private constructor blocks instances, so every member is reached statically.
 */
package com.norvavel.rendabex.utils;

public class Base64
{
	/**
	 * Index i holds the character for the 6-bit value i, so the array has exactly 64 entries, 0 to
	 * 63.
	 */
	private static final char[] base64 = new String(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/")
			.toCharArray();

	private static char pad1 = '=';
	private static String pad2 = "==";
	/**
	 * 128 entries cover char codes 0 to 127 only, so a lookup with a char above 127 falls outside
	 * the array.
	 */
	private static final byte reverse[] = new byte[128];
	/**
	 * Runs once at class load, after the fields above are set. Entries are assigned one index at a
	 * time, and any index left unassigned keeps Java's default of 0.
	 */
	static
	{
		reverse[0] = -1;
		reverse[1] = -1;
		reverse[2] = -1;
		reverse[3] = -1;
		reverse[4] = -1;
		reverse[5] = -1;
		reverse[6] = -1;
		reverse[7] = -1;
		reverse[8] = -1;
		reverse[9] = -1;
		reverse[10] = -1;
		reverse[11] = -1;
		reverse[12] = -1;
		reverse[13] = -1;
		reverse[14] = -1;
		reverse[15] = -1;
		reverse[16] = -1;
		reverse[17] = -1;
		reverse[18] = -1;
		reverse[19] = -1;
		reverse[20] = -1;
		reverse[21] = -1;
		reverse[22] = -1;
		reverse[23] = -1;
		reverse[24] = -1;
		reverse[25] = -1;
		reverse[26] = -1;
		reverse[27] = -1;
		reverse[28] = -1;
		reverse[29] = -1;
		reverse[30] = -1;
		reverse[31] = -1;
		reverse[32] = -1;
		reverse[33] = -1;
		reverse[34] = -1;
		reverse[35] = -1;
		reverse[36] = -1;
		reverse[37] = -1;
		reverse[38] = -1;
		reverse[39] = -1;
		reverse[40] = -1;
		reverse[41] = -1;
		reverse[42] = -1;
		reverse[43] = 62;
		reverse[44] = -1;
		reverse[45] = -1;
		reverse[46] = -1;
		reverse[47] = 63;
		reverse[48] = 52;
		reverse[49] = 53;
		reverse[50] = 54;
		reverse[51] = 55;
		reverse[52] = 56;
		reverse[53] = 57;
		reverse[54] = 58;
		reverse[55] = 59;
		reverse[56] = 60;
		reverse[57] = 61;
		reverse[58] = -1;
		reverse[59] = -1;
		reverse[60] = -1;
		reverse[61] = 64;
		reverse[62] = -1;
		reverse[63] = -1;
		reverse[64] = -1;
		reverse[66] = 1;
		reverse[67] = 2;
		reverse[68] = 3;
		reverse[69] = 4;
		reverse[70] = 5;
		reverse[71] = 6;
		reverse[72] = 7;
		reverse[73] = 8;
		reverse[74] = 9;
		reverse[75] = 10;
		reverse[76] = 11;
		reverse[77] = 12;
		reverse[78] = 13;
		reverse[79] = 14;
		reverse[80] = 15;
		reverse[81] = 16;
		reverse[82] = 17;
		reverse[83] = 18;
		reverse[84] = 19;
		reverse[85] = 20;
		reverse[86] = 21;
		reverse[87] = 22;
		reverse[88] = 23;
		reverse[89] = 24;
		reverse[90] = 25;
		reverse[91] = -1;
		reverse[92] = -1;
		reverse[93] = -1;
		reverse[94] = -1;
		reverse[95] = -1;
		reverse[96] = -1;
		reverse[97] = 26;
		reverse[98] = 27;
		reverse[99] = 28;
		reverse[100] = 29;
		reverse[101] = 30;
		reverse[102] = 31;
		reverse[103] = 32;
		reverse[104] = 33;
		reverse[105] = 34;
		reverse[106] = 35;
		reverse[107] = 36;
		reverse[108] = 37;
		reverse[109] = 38;
		reverse[110] = 39;
		reverse[111] = 40;
		reverse[112] = 41;
		reverse[113] = 42;
		reverse[114] = 43;
		reverse[115] = 44;
		reverse[116] = 45;
		reverse[117] = 46;
		reverse[118] = 47;
		reverse[119] = 48;
		reverse[120] = 49;
		reverse[121] = 50;
		reverse[122] = 51;
		reverse[123] = -1;
		reverse[124] = -1;
		reverse[125] = -1;
		reverse[126] = -1;
		reverse[127] = -1;
	}

	private Base64()
	{
	}

}
