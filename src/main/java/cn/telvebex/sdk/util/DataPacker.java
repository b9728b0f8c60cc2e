/*
 * Packs upload data by returning the given array unchanged; the name argument is ignored.
 */
package cn.telvebex.sdk.util;

/**
 * 打包上传的数据，内容按原样发送
 */
public class DataPacker
{
	public DataPacker(String name)
	{
	}

	public byte[] pack(byte[] data)
	{
		return data;
	}
}
