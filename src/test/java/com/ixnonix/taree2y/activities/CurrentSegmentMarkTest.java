/*
 * Checks that the traffic bar marks the sub-segment named in the static
 * ReportingConstants.lastSegId, both in a main-streets row of ActivityMain and in ActivityStreet's
 * route bar. Each test starts the server through AppHost, skips the first-run screens, sets
 * lastSegId and then reads DrawView.getCurLocIndex. The route test fetches and parses a route
 * itself, hands it to ActivityStreet as extras and sends the report broadcast so the open screen
 * picks up the new segment.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.views.CustomViewPager;
import com.ixnonix.taree2y.views.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

import openlanes.servicesmodels.Routes;
import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class CurrentSegmentMarkTest {

	@Test
	public void mainStreetRowMarksTheReportedSubSegment() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		// Login state is static and outlives a test, so it is cleared to make ActivityMain log in
		// afresh.
		LoginConst.loginResult = null;
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.customViewPager1);
		// Pager position 1 holds the main-streets fragment, so the cast only holds while that page
		// order stays.
		ExpandableListView list = (ExpandableListView) ((FgmtMainStreets) pager.getAdapter()
				.instantiateItem(pager, 1)).getView().findViewById(R.id.expandableListView1);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The groups come from the server, so rows can only be built once at least one group is
		// loaded.
		AppHost.settle(() -> adapter.getGroupCount() > 0);
		// River Road's second segment, 1002, holds sub-segments 10021, 10022, 10023.
		ReportingConstants.lastSegId = "10022";
		// A null convertView makes the adapter build a fresh row, which reads lastSegId as it is
		// now; 10022 is the second of 10021 to 10023, so index 1.
		DrawView bar = (DrawView) adapter.getChildView(0, 1, false, null, list).findViewById(R.id.trafficbar);
		assertEquals(1, bar.getCurLocIndex());
	}

	@Test
	public void routeBarMarksTheReportedSubSegment() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// reply as one token.
		String reply = new Scanner(new URL(ServicesUrls.SERVICE_GET_ROUTES + "?user=g1&from=103&to=106")
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		Routes route = ServiceParser.getRoads(reply).get(0);
		ActivityStreet street = Robolectric.buildActivity(ActivityStreet.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityStreet.class).putExtra("key_road", route)
						.putExtra("key_route_id", route.RouteGuide)).setup().get();
		ReportingConstants.lastSegId = "10022";
		// Sent after lastSegId is set, so the activity's receiver sees the new value.
		LocalBroadcastManager.getInstance(street).sendBroadcast(new Intent("openlanes.ui.RECEIVED_REPORT"));
		// An always-true condition just lets pending work run once before the bar is read.
		AppHost.settle(() -> true);
		// 1001 has two sub-segments, so 1002's second is the bar's fourth.
		assertEquals(3, ((DrawView) street.findViewById(R.id.trafficbar)).getCurLocIndex());
	}
}
