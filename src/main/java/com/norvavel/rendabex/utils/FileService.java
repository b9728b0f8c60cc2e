/*
 * Keeps download byte counts in memory as decimal strings, in one static Hashtable shared by all
 * instances and created by the first constructor call, so counts last only as long as the process.
 */
package com.norvavel.rendabex.utils;

import android.content.Context;

import java.util.Hashtable;

public class FileService {
	public static Hashtable table;

	public FileService(Context context) {
		if (table == null) {
			table = new Hashtable();
		}
	}

	/**
	 * Returns 0 when the key is absent or maps to an empty string.
	 */
	public int getStoredSize(String filename) {
		String str_size = (String) table.get(filename);
		int len = 0;
		if (str_size != null && str_size.length() > 0) {
			len = Integer.parseInt(str_size);
		}
		System.out.println("getData" + filename + len);
		return len;
	}

	public void saveSize(String filename, int filesize) {
		table.put(filename, filesize + "");
	}

	public void updateSize(String filename, int filesize) {
		table.put(filename, filesize + "");
	}
}
