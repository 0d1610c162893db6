package com.ixnonix.taree2y.reporting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Reports the user's position to the server: "key_mode" 2 starts the reports, 1 stops them.
 */
public class ReportingManagementService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
