/*
 * Stand-in for Google Play services' ActivityRecognitionResult: Play services is a host on the
 * device that can't run here. Only what the app calls.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class ActivityRecognitionResult {
	private static final String EXTRA_RESULT = "activity_recognition_result";

	public static boolean hasResult(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_RESULT);
	}
}
