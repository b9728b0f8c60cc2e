/*
 * Looks up string resources by name in the package of a context stored once by loadStrings, which
 * must run before any lookup.
 */
package cn.telvebex.sdk.util;

import android.content.Context;

/**
 * 按名称查找字符串资源
 */
public class ResourceUtil
{
	private static Context context;

	public static void loadStrings(Context c)
	{
		context = c;
	}

	public static int getStringId(String name)
	{
		// getIdentifier returns 0 when no string of that name exists, and getRawString relies on
		// that.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	// 没有该资源时返回null
	public static String getRawString(String name)
	{
		int id = getStringId(name);
		return id == 0 ? null : context.getResources().getString(id);
	}

	// 没有该资源时返回空串
	public static String getString(String name)
	{
		String s = getRawString(name);
		return s == null ? "" : s;
	}
}
