/*
 * Converts between text and UTF-8 bytes and between bytes and lowercase hexadecimal.
 */
package cn.telvebex.sdk.util;

import java.nio.charset.Charset;

/**
 * 配置与存储数据的编码：十六进制与UTF-8文本
 */
public class CodecUtil
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] decodeToBytes(String text)
	{
		return text.getBytes(UTF8);
	}

	public static String decodeToString(byte[] data)
	{
		return new String(data, UTF8);
	}

	public static byte[] hexStringToBytes(String hex)
	{
		hex = hex.trim();
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return data;
	}

	public static String encodeToHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
