/*
 * Checks ActivityStreet in two modes. For a route passed in the intent, it checks the segment
 * list, a comment photo that opens ActivityPhotoView, and a tapped segment centred on the map. For
 * a main street in mode 2, it checks the traffic bar built from every sub-segment, the
 * current-position index following reports and clicks, and the map tab's progress view and pager
 * lock. setUp clears ReportingConstants.lastSegId so a segment left by an earlier test marks no
 * position.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.views.CustomViewPager;
import com.ixnonix.taree2y.views.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import openlanes.servicesmodels.Routes;
import openlanes.servicesmodels.Segment;
import openlanes.servicesmodels.SegmentComments;
import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityStreetTest {
	private ActivityStreet street;

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.pastFirstRun();
		ReportingConstants.lastSegId = null;
	}

	/**
	 * The pager's fragments are 0 for the segment list, 1 for the comment list and 2 for a
	 * MapView. This returns the root view of one of them.
	 */
	private View page(int index) {
		CustomViewPager pager = (CustomViewPager) street.findViewById(R.id.pager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
	}

	private ListView list(int page) {
		return (ListView) page(page);
	}

	@Test
	public void routeShowsSegmentsCommentsWithPhotoAndTappedSegmentOnMap() throws Exception {
		Routes route = new Routes();
		route.RouteGuide = "1001-1002-1003";
		// Three speeds and three distances, matching the three segments the list is expected to
		// load.
		route.Segments = new ArrayList<Integer>(Arrays.asList(41, 26, 52));
		route.Distances = new ArrayList<Integer>(Arrays.asList(2353, 1870, 2695));
		route.drivetime = 13;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStreet.class)
				.putExtra("key_road", route).putExtra("key_route_id", route.RouteGuide)
				.putIntegerArrayListExtra("key_speeds", route.Segments);
		street = Robolectric.buildActivity(ActivityStreet.class, intent).setup().get();
		// The driving time is shown at once, from the route's drivetime in the intent.
		assertEquals("Driving time: 13 min", ((TextView) street.findViewById(R.id.txtTime)).getText().toString());
		// Segments and comments arrive later. At least two comments are expected, with at least
		// one carrying a photo.
		AppHost.settle(() -> list(0).getCount() == 3 && list(1).getCount() >= 2);

		ListView comments = list(1);
		// Every comment with a photo is clicked, so the next started intent read below is the
		// first of those clicks.
		for (int i = 0; i < comments.getCount(); i++)
			if (((SegmentComments) comments.getItemAtPosition(i)).PhotoURL != null)
				comments.getAdapter().getView(i, null, comments).findViewById(R.id.imageView1).performClick();
		Intent photo = shadowOf(street).getNextStartedActivity();
		ActivityPhotoView activity = Robolectric.buildActivity(ActivityPhotoView.class, photo).setup().get();
		ImageView image = (ImageView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
		// ActivityPhotoView's image is filled once loading ends, so the drawable is awaited.
		AppHost.settle(() -> image.getDrawable() != null);

		// The second segment is read before the tap so its latitude and English name can be
		// compared afterwards.
		Segment second = (Segment) list(0).getItemAtPosition(1);
		list(0).performItemClick(null, 1, 1);
		GoogleMap map = ((MapView) page(2)).getMap();
		View progress = street.findViewById(R.id.lytProgressMap);
		// Tapping a segment should move the camera to that segment's latitude, hide the map
		// progress view and draw at least one polyline.
		AppHost.settle(() -> map.camera != null && map.camera.target.latitude == second.Latitude
				&& progress.getVisibility() == View.GONE && !map.polylines.isEmpty());
		// The tap also switches the pager to the map page, index 2.
		assertEquals(2, ((CustomViewPager) street.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(second.NameEn, ((TextView) map.infoWindow.findViewById(R.id.title)).getText().toString());
		assertEquals(3, map.polylines.get(0).getPoints().size());
	}

	@Test
	public void mainStreetFillsBarFollowsReportsAndMapScrollLocksPager() throws Exception {
		// 10022 is marked as the last reported segment before the screen loads, so the bar can
		// place the current position.
		ReportingConstants.lastSegId = "10022";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStreet.class)
				.putExtra("key_route_id", "1").putExtra("key_mode", 2);
		street = Robolectric.buildActivity(ActivityStreet.class, intent).setup().get();
		DrawView bar = (DrawView) street.findViewById(R.id.trafficbar);
		AppHost.settle(() -> list(0).getCount() == 3 && bar.getSpeedsList() != null);
		// River Road's three segments have 2 + 3 + 2 sub-segments; 10022 is the fourth.
		assertEquals(7, bar.getSpeedsList().size());
		assertEquals(7, bar.getDistances().size());
		assertEquals(3, bar.getCurLocIndex());

		// Both broadcasts go through LocalBroadcastManager. The wait is for the list selection to
		// reach segment 2 and for the bar index to become the 5 passed in the segment click.
		ReportingConstants.lastSegId = "10031";
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(street);
		manager.sendBroadcast(new Intent("openlanes.ui.RECEIVED_REPORT"));
		manager.sendBroadcast(new Intent(ActivityStreet.ACTION_RECEIVED_SEGMENT_CLICK).putExtra(ActivityStreet.KEY_CURLOC_INDEX, 5));
		AppHost.settle(() -> bar.getCurLocIndex() == 5 && list(0).getSelectedItemPosition() == 2);

		// The third tab opens the map page. Its progress view is visible at first and must become
		// GONE once the map is ready.
		View tab = ((ViewGroup) street.findViewById(R.id.tabsGroup)).getChildAt(2);
		tab.performClick();
		View progress = street.findViewById(R.id.lytProgressMap);
		assertEquals(View.VISIBLE, progress.getVisibility());
		AppHost.settle(() -> progress.getVisibility() == View.GONE);
		// The first click on the map page enables scroll gestures and disables the tab. The second
		// click enables the tab again.
		page(2).performClick();
		assertTrue(((MapView) page(2)).getMap().getUiSettings().isScrollGesturesEnabled());
		assertFalse(tab.isEnabled());
		page(2).performClick();
		assertTrue(tab.isEnabled());
	}
}
