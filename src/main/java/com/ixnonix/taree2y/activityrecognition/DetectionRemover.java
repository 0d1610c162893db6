/*
 * Stops the activity-recognition updates tied to the given pending intent, using a new
 * ActivityRecognitionClient on the stored context; pass the same intent DetectionRequester
 * registered.
 */
package com.ixnonix.taree2y.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.ActivityRecognitionClient;

/**
 * Removes the activity-recognition updates that DetectionRequester asked for.
 */
public class DetectionRemover {
	private final Context context;

	public DetectionRemover(Context context) {
		this.context = context;
	}

	public void removeUpdates(PendingIntent pendingIntent) {
		new ActivityRecognitionClient(context).removeActivityUpdates(pendingIntent);
	}
}
