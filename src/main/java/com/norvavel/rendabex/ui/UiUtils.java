/*
 * Shows a titled message dialog whose single button, having no listener, just dismisses it.
 */
package com.norvavel.rendabex.ui;

import android.app.AlertDialog;
import android.content.Context;

public class UiUtils {
	public static void showDialog(Context context, String title, String message, String button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
	}
}
