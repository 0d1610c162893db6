/*
 * Stand-in for Google Play services' ActivityRecognitionClient: Play services is a host on the
 * device that can't run here. Only what the app calls.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

public class ActivityRecognitionClient {
	/** The PendingIntent the host delivers detections to; null when none is asked for. */
	public static PendingIntent requested;

	public ActivityRecognitionClient(Context context) {
	}

	public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
		requested = callbackIntent;
	}

	public void removeActivityUpdates(PendingIntent callbackIntent) {
		if (callbackIntent.equals(requested))
			requested = null;
	}
}
