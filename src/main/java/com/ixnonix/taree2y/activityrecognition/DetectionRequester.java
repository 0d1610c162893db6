/*
 * Registers for activity-recognition updates every 30 seconds, delivered as starts of
 * ReportingManagementService through one pending intent that is built lazily and then reused, so
 * the same intent can later be handed to DetectionRemover.
 */
package com.ixnonix.taree2y.activityrecognition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.ixnonix.taree2y.reporting.ReportingManagementService;

/**
 * Asks for activity-recognition updates, delivered to the reporting service.
 */
public class DetectionRequester {
	private static final long DETECTION_INTERVAL_MS = 30000;
	private final Context context;
	private PendingIntent requestPendingIntent;

	public DetectionRequester(Context context) {
		this.context = context;
	}

	public void requestUpdates() {
		new ActivityRecognitionClient(context).requestActivityUpdates(DETECTION_INTERVAL_MS,
				getRequestPendingIntent());
	}

	/**
	 * Cached so that requesting and removing updates use one PendingIntent; request code 0 with
	 * the same service intent also matches any earlier one the system holds.
	 */
	public PendingIntent getRequestPendingIntent() {
		if (requestPendingIntent == null)
			requestPendingIntent = createRequestPendingIntent();
		return requestPendingIntent;
	}

	/**
	 * Builds a new one on each call; getRequestPendingIntent is the cached path.
	 */
	public PendingIntent createRequestPendingIntent() {
		Intent intent = new Intent(context, ReportingManagementService.class);
		// Mutable: the host fills each detection into the intent.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}
}
