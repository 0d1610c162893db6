/*
 * A handler on the main looper runs the report task now and then every 30 seconds. A mode-2 start,
 * or an activity-recognition delivery while already reporting, cancels any pending run and starts
 * the cycle over, so only one run is ever queued. A mode-1 start cancels the cycle and stops the
 * service. Each report posts the stored user id and the current fix; a round with no fix or no
 * login sends nothing but keeps the cycle going.
 */
package com.ixnonix.taree2y.reporting;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import openlanes.ui.Taree2yApplication;

/**
 * Reports the user's position to the server: "key_mode" 2 starts the reports, 1 stops them.
 * Each answer names the segment the user is on: it goes to ReportingConstants.lastSegId and out
 * as the local "openlanes.ui.RECEIVED_REPORT". A detected activity, while reporting, reports at once.
 */
public class ReportingManagementService extends Service {
	public static final String ACTION_RECEIVED_REPORT = "openlanes.ui.RECEIVED_REPORT";
	public static final long REPORT_INTERVAL_MS = 30000;
	/**
	 * removeCallbacks(report) cancels only the runs queued on this handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean isReporting = false;

	/**
	 * Reschedules itself after each send, so one queued instance keeps the cycle alive and
	 * removing it ends the cycle.
	 */
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			sendReport();
			handler.postDelayed(this, REPORT_INTERVAL_MS);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra counts as mode 0, which acts only when it carries a
		// detection.
		int mode = intent == null ? 0 : intent.getIntExtra("key_mode", 0);
		// Example: reporting with a run due in 20 s when a detection arrives: the pending run is
		// dropped, a report goes out now, and the next one comes 30 s later.
		if (mode == 2 || (isReporting && ActivityRecognitionResult.hasResult(intent))) {
			isReporting = true;
			handler.removeCallbacks(report);
			handler.post(report);
		} else if (mode == 1) {
			// A detection arriving after this no longer restarts reports, since isReporting is
			// false.
			isReporting = false;
			handler.removeCallbacks(report);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Otherwise the main-looper handler would keep calling sendReport after the service is
		// destroyed.
		handler.removeCallbacks(report);
		super.onDestroy();
	}

	private void sendReport() {
		final Location location = GlobalLocationListener.getInstance(this).getCurrentLocationObject();
		// Skips this round only; the task still reschedules itself.
		if (location == null || LoginConst.loginResult == null)
			return;
		// Captured now because getParams runs later, when Volley builds the request body.
		final String user = LoginConst.loginResult.UserId;
		// No error listener: a failed report is dropped, and the next round sends a fresh one.
		StringRequest request = new StringRequest(Request.Method.POST, ServicesUrls.SERVICE_REPORT,
				onReport, null) {
			@Override
			protected Map<String, String> getParams() {
				// Example: a fix at 13.9 m/s sends speed 50 (13.9 × 3.6 = 50.04, rounded).
				Map<String, String> params = new HashMap<String, String>();
				params.put("user", user);
				params.put("lat", String.valueOf(location.getLatitude()));
				params.put("lng", String.valueOf(location.getLongitude()));
				// The server takes km/h; the fix gives m/s.
				params.put("speed", String.valueOf(Math.round(location.getSpeed() * 3.6f)));
				return params;
			}
		};
		request.setShouldCache(false);
		Taree2yApplication.getApplication().getRequestQueue().add(request);
	}

	private final Response.Listener<String> onReport = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				// A reply without SegmentID throws here, so neither the stored id nor the
				// broadcast changes.
				ReportingConstants.lastSegId = new JSONObject(response).getString("SegmentID");
				LocalBroadcastManager.getInstance(ReportingManagementService.this)
						.sendBroadcast(new Intent(ACTION_RECEIVED_REPORT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
