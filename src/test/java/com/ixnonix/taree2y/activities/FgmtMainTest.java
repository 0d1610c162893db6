/*
 * Tests the routes page, FgmtMain, inside ActivityMain. A simulated GPS fix resolves the current
 * area and city, and a child fragment, FgmtAreas, lists areas and edges to pick from. Picking a
 * destination, and optionally an edge, loads the route list, whose first route's RouteGuide the
 * tests watch. setUp waits for login, sends the first fix and waits until the areas panel exists
 * and the network is idle. Further tests cover an empty route list, a server error with retry,
 * opening and sharing a route, and the snapshot strip and its list.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.tools.PrefsHelper;
import com.ixnonix.taree2y.views.CustomViewPager;
import com.ixnonix.taree2y.views.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import openlanes.servicesmodels.Area;
import openlanes.servicesmodels.Routes;
import openlanes.servicesmodels.SnapShot;
import openlanes.ui.AppHost;
import openlanes.ui.R;

/** The routes page from ActivityMain: a fix at Old Market (area 101) starts the chain. */
@RunWith(RobolectricTestRunner.class)
public class FgmtMainTest {
	private ActivityMain main;
	private FgmtMain fgmt;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.customViewPager1);
		// Pager position 0 is the routes fragment.
		fgmt = (FgmtMain) pager.getAdapter().instantiateItem(pager, 0);
		AppHost.settle(() -> LoginConst.isLoggedIn());
		fix(30.050, 31.230);
		// Every answer of the chain is in, so none comes late to hide a test's status text.
		AppHost.settle(() -> areas() != null && areas().getView() != null && AppHost.networkIdle());
	}

	private void fix(double lat, double lng) {
		// LocationService asks for fixes at least 5 s apart.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		// The fix time is taken after the clock is advanced, so each fix counts as newer than the
		// last.
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
	}

	private FgmtAreas areas() {
		// The areas panel is a child fragment found by tag, so this is null until FgmtMain has
		// added it.
		return (FgmtAreas) fgmt.getChildFragmentManager().findFragmentByTag(FgmtMain.TAG_FRAGMENT_AREAS);
	}

	/** Taps the row of the areas panel's list that names the place. */
	private void pick(int list, String name) {
		ListView l = (ListView) areas().getView().findViewById(list);
		for (int i = 0; i < l.getCount(); i++) {
			Object item = l.getItemAtPosition(i);
			// Area rows are matched by NameEn and any other row by equals, so a String row matches
			// its own text; only the first match is clicked.
			if (name.equals(item instanceof Area ? ((Area) item).NameEn : item)) {
				l.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private ListView view(int id) {
		return (ListView) fgmt.getView().findViewById(id);
	}

	private boolean shown(int id) {
		return fgmt.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String firstRoute() {
		ListView l = view(R.id.listViewCompetitions);
		// RouteGuide joins segment ids with dashes, e.g. "1001-1002"; null means no route yet, so
		// waits can poll this.
		return l.getCount() == 0 ? null : ((Routes) l.getItemAtPosition(0)).RouteGuide;
	}

	@Test
	public void fixFindsAreaAndCityThenPickedFromAndToListRoutes() throws Exception {
		// The setUp fix has already stored the city.
		assertEquals("10", PrefsHelper.restoreCurrentCity());
		// After txtFrom is tapped, Palm Gardens is taken as the start and River Gate as the
		// destination, which the "To River Gate" check confirms.
		areas().getView().findViewById(R.id.txtFrom).performClick();
		pick(R.id.listAreas, "Palm Gardens");
		pick(R.id.listAreas, "River Gate");
		AppHost.settle(() -> "1001-1002".equals(firstRoute()));
		assertEquals("To River Gate", main.getCurrentToString());
		// Picking an edge adds segment 1003, so the route grows from 1001-1002 to 1001-1002-1003.
		pick(R.id.listEdges, "River Road to North Port");
		AppHost.settle(() -> "1001-1002-1003".equals(firstRoute()));
		ListView l = view(R.id.listViewCompetitions);
		Routes r = (Routes) l.getItemAtPosition(0);
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("via River Road", ((TextView) row.findViewById(R.id.txtRoadName)).getText().toString());
		assertEquals("Driving time: " + r.drivetime + " min", ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
		// The bar is given the route's Segments list as its speeds.
		assertEquals(r.Segments, ((DrawView) row.findViewById(R.id.trafficbar)).getSpeedsList());
	}

	@Test
	public void areasListWithFilterListShowsEveryCountedRow() throws Exception {
		ListView l = (ListView) areas().getView().findViewById(R.id.listAreas);
		AdapterListAreas adapter = (AdapterListAreas) l.getAdapter();
		// With a one-name filter, building every row up to getCount must not throw; the test has
		// no assertion beyond that.
		adapter.setFilterList(new String[] { "Old Market" });
		for (int i = 0; i < adapter.getCount(); i++)
			adapter.getView(i, null, l);
	}

	@Test
	public void noRouteShowsEmptyText() throws Exception {
		// A second fix moves the start before North Port is picked, and that trip gets no route.
		fix(30.081, 31.246);
		AppHost.settle(() -> true);
		pick(R.id.listAreas, "North Port");
		AppHost.settle(() -> shown(R.id.txtCompetitionType));
		// txtCompetitionType is the empty text and txtCompetitionTime the error text, so only the
		// first may show.
		assertFalse(shown(R.id.txtCompetitionTime));
		assertEquals(0, view(R.id.listViewCompetitions).getCount());
	}

	@Test
	public void serverErrorShowsErrorTextAndTapRetries() throws Exception {
		String user = LoginConst.loginResult.UserId;
		// An empty UserId makes the routes request fail, bringing up the error text; the id is put
		// back before the retry tap.
		LoginConst.loginResult.UserId = "";
		pick(R.id.listAreas, "North Port");
		AppHost.settle(() -> shown(R.id.txtCompetitionTime));
		LoginConst.loginResult.UserId = user;
		fgmt.getView().findViewById(R.id.txtCompetitionTime).performClick();
		AppHost.settle(() -> "1002-1003".equals(firstRoute()));
		assertFalse(shown(R.id.txtCompetitionTime));
	}

	@Test
	public void routeRowOpensStreetAndSharesAsImage() throws Exception {
		pick(R.id.listAreas, "North Port");
		AppHost.settle(() -> {
			// Each poll also runs work posted up to 300 ms ahead on the main looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return "1002-1003".equals(firstRoute()) && fgmt.getCurrentFromString() != null;
		});
		ListView l = view(R.id.listViewCompetitions);
		View row = l.getAdapter().getView(0, null, l);
		l.performItemClick(row, 0, 0);
		Intent street = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityStreet.class.getName(), street.getComponent().getClassName());
		assertEquals("1002-1003", ((Routes) street.getSerializableExtra("key_road")).RouteGuide);
		// The start name comes from the area of the setUp fix.
		assertEquals("From Old Market", street.getStringExtra("key_from_location"));
		row.findViewById(R.id.imgShare).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share button wraps an image/png send intent in a chooser.
		assertEquals("image/png", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void snapshotsListedAndStripExpandsAndCollapses() throws Exception {
		ListView list = view(R.id.listView2);
		ImageView image = (ImageView) fgmt.getView().findViewById(R.id.image_map);
		AppHost.settle(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return fgmt.isSnapshotsExpanded();
		});
		// Seven snapshots are listed for the first route; after North Port is picked there are
		// eight.
		assertEquals(7, list.getCount());
		assertTrue(image.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		// A drag from y 100 to y 300, 200 px down, collapses the expanded strip.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 300, 0));
		assertFalse(fgmt.isSnapshotsExpanded());
		fgmt.getView().findViewById(R.id.imageView1).performClick();
		assertTrue(fgmt.isSnapshotsListOpen());
		// Picking a snapshot closes the list that imageView1 opened.
		list.performItemClick(null, 1, 1);
		assertFalse(fgmt.isSnapshotsListOpen());
		pick(R.id.listAreas, "North Port");
		AppHost.settle(() -> fgmt.isRoutesLoaded() && list.getCount() == 8);
		assertEquals("Old Market (retired camera)", ((SnapShot) list.getItemAtPosition(1)).NameEn);
	}
}
