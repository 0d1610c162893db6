/*
 * Shows a short toast, doing nothing when the message or the context is null.
 */
package com.ixnonix.taree2y.helpers;

import android.content.Context;
import android.widget.Toast;

public class Logger {

	public static void showToast(String message, Context context) {
		if (context != null && message != null)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
