/*
 * Tests the main-streets page, which groups segments by main street in an ExpandableListView, both
 * inside ActivityMain and on its own in ActivityMainStreets. setUp starts the server, skips the
 * first run, clears login and stores city 10, whose streets assertGroups expects. The page's
 * ViewFlipper shows child 1 on a server error and child 2 once the list is loaded; the tests wait
 * on that index. Other tests cover the options-menu collapse and expand toggle, a segment tap
 * opening ActivityStreet, and the favourite star's round trip to the server.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.tools.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import openlanes.servicesmodels.Segment;
import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class FgmtMainStreetsTest {

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
		// City 10 is the data assertGroups checks: three groups of 3, 2 and 2 or more segments.
		PrefsHelper.storeCurrentCity("10");
	}

	private static ViewFlipper flipper(FragmentActivity a) {
		return (ViewFlipper) a.findViewById(R.id.flipper);
	}

	private static ExpandableListView list(FragmentActivity a) {
		return (ExpandableListView) a.findViewById(R.id.expandableListView1);
	}

	/** Starts ActivityMain and waits for the guest login and the main streets it shows at start. */
	private static ActivityController<ActivityMain> startMain() throws Exception {
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		AppHost.settle(() -> LoginConst.isLoggedIn() && flipper(c.get()).getDisplayedChild() == 2);
		return c;
	}

	private static ImageView star(FragmentActivity a) {
		ExpandableListView l = list(a);
		// The star is the imgShare view of group 0's first row; a null convertView builds the row
		// fresh, so it shows the adapter's current favourite state.
		return (ImageView) l.getExpandableListAdapter().getChildView(0, 0, false, null, l).findViewById(R.id.imgShare);
	}

	private static int icon(ImageView star) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so the icon can be
		// compared with R.drawable ids.
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	private static void assertGroups(FragmentActivity a) {
		ExpandableListView l = list(a);
		assertEquals(3, l.getExpandableListAdapter().getGroupCount());
		assertEquals("1", ((Segment) l.getExpandableListAdapter().getChild(0, 0)).getMainStreetId());
		assertEquals(3, l.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, l.getExpandableListAdapter().getChildrenCount(1));
		assertEquals("3", ((Segment) l.getExpandableListAdapter().getChild(2, 1)).getMainStreetId());
		// Ring Road's speeds are all zero, so only it stays collapsed.
		assertTrue(l.isGroupExpanded(0));
		assertTrue(l.isGroupExpanded(1));
		assertFalse(l.isGroupExpanded(2));
	}

	@Test
	public void groupsByMainStreetAndMenuCollapsesOrExpandsAll() throws Exception {
		ActivityMain main = startMain().get();
		assertGroups(main);
		Menu menu = shadowOf(main).getOptionsMenu();
		MenuItem item = menu.findItem(R.id.ab_button_comment);
		assertEquals("Collapse", item.getTitle().toString());
		// The menu is driven through onMenuItemSelected with the options-panel feature id, the
		// path a real tap takes; each call flips the title and all groups.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		assertEquals("Expand", item.getTitle().toString());
		for (int i = 0; i < 3; i++)
			assertFalse(list(main).isGroupExpanded(i));
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		assertEquals("Collapse", item.getTitle().toString());
		for (int i = 0; i < 3; i++)
			assertTrue(list(main).isGroupExpanded(i));
	}

	@Test
	public void serverErrorShowsErrorTextAndTapReloads() throws Exception {
		// The server refuses a city id that is not a valid URL escape.
		PrefsHelper.storeCurrentCity("%zz");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Flipper child 1 is the error view.
		AppHost.settle(() -> LoginConst.isLoggedIn() && flipper(main).getDisplayedChild() == 1);
		// A valid city is stored again before the tap so the reload succeeds.
		PrefsHelper.storeCurrentCity("10");
		main.findViewById(R.id.textView1).performClick();
		AppHost.settle(() -> flipper(main).getDisplayedChild() == 2);
		assertGroups(main);
	}

	@Test
	public void segmentOpensStreet() throws Exception {
		ActivityMain main = startMain().get();
		ExpandableListView l = list(main);
		View row = l.getExpandableListAdapter().getChildView(1, 0, false, null, l);
		// performItemClick needs the flat position, which counts expanded rows above, so the
		// packed group 1 child 0 position is converted first.
		l.performItemClick(row, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityStreet.class.getName(), started.getComponent().getClassName());
		assertEquals("2", started.getStringExtra("key_route_id"));
		// The main-streets page opens the street with mode 2; 0 is only the default if the extra
		// is missing.
		assertEquals(2, started.getIntExtra("key_mode", 0));
	}

	@Test
	public void starTogglesFavouriteOnServer() throws Exception {
		ActivityController<ActivityMain> c = startMain();
		ActivityMain main = c.get();
		ImageView star = star(main);
		assertEquals(R.drawable.ic_action_not_important, icon(star));
		star.performClick();
		// The icon flips only after the toggle has run, so the test waits for it.
		AppHost.settle(() -> icon(star) == R.drawable.ic_action_important);
		// Coming back reloads the list: the server marks the favourite.
		c.pause().resume();
		// The reload goes back through the flipper, so child 2 again means the list is filled.
		AppHost.settle(() -> flipper(main).getDisplayedChild() == 2);
		// The old row is stale after the reload, so a fresh one is built to read the server's
		// state.
		ImageView again = star(main);
		assertEquals(R.drawable.ic_action_important, icon(again));
		again.performClick();
		AppHost.settle(() -> icon(again) == R.drawable.ic_action_not_important);
	}

	@Test
	public void activityMainStreetsShowsThePageOnItsOwn() throws Exception {
		ActivityMainStreets a = Robolectric.buildActivity(ActivityMainStreets.class).setup().get();
		AppHost.settle(() -> flipper(a).getDisplayedChild() == 2);
		assertGroups(a);
		// The list fills the screen below the action bar and lays out more than its first row.
		assertEquals(a.findViewById(R.id.lytContainer).getHeight(), list(a).getHeight());
		assertTrue(list(a).getChildCount() > 1);
	}
}
