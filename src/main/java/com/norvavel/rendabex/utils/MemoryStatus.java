/*
 * Reports usable bytes via File.getUsableSpace for external storage, only while it is mounted, and
 * for the data directory. It returns -1 when the storage is unmounted or the directory is absent.
 */
package com.norvavel.rendabex.utils;

import android.os.Environment;

import java.io.File;

/**
 * Free bytes on the SD card and in the phone's own storage; -1 when unknown.
 */
public class MemoryStatus {
	public static long getSdcardRemainderSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		return getRemainderSize(Environment.getExternalStorageDirectory());
	}

	public static long getMemoryRemainderSize() {
		return getRemainderSize(Environment.getDataDirectory());
	}

	private static long getRemainderSize(File dir) {
		return dir.exists() ? dir.getUsableSpace() : -1;
	}
}
