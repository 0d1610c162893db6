/*
 * Tests ReportingManagementService as ActivityMain starts it: reports of the latest GPS fix at
 * REPORT_INTERVAL_MS, the last segment stored in ReportingConstants.lastSegId, and a local
 * RECEIVED_REPORT broadcast. Before the activity starts, startMain registers a receiver that
 * counts those broadcasts and a Volley listener that records every queued request URL, then logs
 * in and sends a fix on River Road. One test checks interval reports and that they stop after
 * destroy; the other checks the activity-recognition request, an immediate report on a detection,
 * and its removal on destroy.
 */
package com.ixnonix.taree2y.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.ixnonix.taree2y.activities.ActivityMain;
import com.ixnonix.taree2y.activityrecognition.DetectionRequester;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import openlanes.ui.AppHost;
import openlanes.ui.Taree2yApplication;

@RunWith(RobolectricTestRunner.class)
public class ReportingManagementServiceTest {
	/**
	 * One report interval, used to advance the main looper by exactly one tick of the service.
	 */
	private final Duration interval = Duration.ofMillis(ReportingManagementService.REPORT_INTERVAL_MS);
	private final List<String> queued = new ArrayList<>();
	private int received;

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
		// lastSegId is static, so it is cleared to make the assertion see only this run's report.
		ReportingConstants.lastSegId = null;
	}

	private ActivityController<ActivityMain> startMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received++;
			}
		}, new IntentFilter("openlanes.ui.RECEIVED_REPORT"));
		// REQUEST_QUEUED fires as a request enters the Volley queue, so queued lists every URL the
		// app asked for.
		Taree2yApplication.getApplication().getRequestQueue().addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
				queued.add(request.getUrl());
		});
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
		AppHost.settle(() -> LoginConst.isLoggedIn());
		// A fix on River Road, mid-way along segment 1002 (Old Market to River Gate).
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.058);
		fix.setLongitude(31.227);
		fix.setSpeed(10);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		return main;
	}

	@Test
	public void reportsTheFixAtIntervalsUntilDestroyed() throws Exception {
		ActivityController<ActivityMain> main = startMain();
		// Advancing by one interval lets the first scheduled report run.
		shadowOf(Looper.getMainLooper()).idleFor(interval);
		AppHost.settle(() -> received > 0);
		// The fix lies within segment 1002, and the server names sub-segment 10022.
		assertEquals("10022", ReportingConstants.lastSegId);

		main.destroy();
		// Requests already in flight finish before the list is cleared, so only new ones are
		// counted.
		AppHost.settle(() -> true);
		queued.clear();
		// Two full intervals pass with no report queued, so the schedule stopped with the
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(interval.multipliedBy(2));
		assertFalse(queued.contains(ServicesUrls.SERVICE_REPORT));
	}

	@Test
	public void detectionIsRequestedForTheServiceAndRemovedOnDestroy() throws Exception {
		ActivityController<ActivityMain> main = startMain();
		// PendingIntents for the same target compare equal, so this checks the service asked for
		// detection with the requester's intent.
		PendingIntent pending = new DetectionRequester(main.get()).getRequestPendingIntent();
		assertEquals(pending, ActivityRecognitionClient.requested);

		// A detection delivered through it reports at once.
		queued.clear();
		// Sending through the pending intent delivers a detection result the way the platform
		// would.
		pending.send(main.get(), 0, new Intent().putExtra("activity_recognition_result", 3));
		AppHost.settle(() -> queued.contains(ServicesUrls.SERVICE_REPORT));

		main.destroy();
		// Destroy removes the detection request, leaving none recorded.
		assertNull(ActivityRecognitionClient.requested);
	}
}
