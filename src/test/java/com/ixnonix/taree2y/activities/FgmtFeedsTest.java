/*
 * Drives the feeds panel that the imgToLocation button opens and closes on ActivityMain. setUp
 * starts the server, skips the first run and clears login, so every test starts logged out.
 * openFeeds waits for the guest login before opening the panel; the last test opens it before
 * login to reach the error text, then retries it. The tests check the five server feeds, the
 * activity each feed row starts, and the empty state for a city without feeds.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.tools.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class FgmtFeedsTest {
	private ActivityMain main;

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	private ListView openFeeds() throws Exception {
		// Opening before login ends in the error text, as the last test shows, so the login comes
		// first.
		AppHost.settle(() -> LoginConst.isLoggedIn());
		main.findViewById(R.id.imgToLocation).performClick();
		// listFeeds is not in the hierarchy until the panel is shown, so findViewById returns null
		// until then.
		AppHost.settle(() -> main.findViewById(R.id.listFeeds) != null);
		return (ListView) main.findViewById(R.id.listFeeds);
	}

	@Test
	public void toggleShowsTheServerFeedsAndClosesAgain() throws Exception {
		ListView list = openFeeds();
		AppHost.settle(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 5);
		assertEquals("River Road is moving well", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
		main.findViewById(R.id.imgToLocation).performClick();
		// Closing takes the list out of the hierarchy, so the lookup goes back to null.
		AppHost.settle(() -> main.findViewById(R.id.listFeeds) == null);
	}

	@Test
	public void eachFeedTypeOpensItsTarget() throws Exception {
		ListView list = openFeeds();
		AppHost.settle(() -> list.getCount() == 5);
		Intent[] opened = new Intent[5];
		for (int i = 0; i < 5; i++) {
			// Each click starts one activity and getNextStartedActivity removes it from the
			// record, so opened[i] always belongs to row i.
			list.performItemClick(null, i, i);
			opened[i] = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(ActivityStreet.class.getName(), opened[0].getComponent().getClassName());
		assertEquals("1", opened[0].getStringExtra("key_route_id"));
		assertEquals(ActivityCompetitions.class.getName(), opened[2].getComponent().getClassName());
		LatLng at = opened[3].getParcelableExtra("key_location");
		assertEquals(30.053, at.latitude, 1e-9);
		assertEquals(31.266, at.longitude, 1e-9);
		// The fifth feed carries a link as its data string rather than a target class.
		assertEquals("https://example.org/road-safety", opened[4].getDataString());
	}

	@Test
	public void showsErrorBeforeLoginThenRetriesAndEmptyForCityWithoutFeeds() throws Exception {
		// Tapped while still logged out, so the panel shows the error text txtCompetitionTime2
		// instead of the list.
		main.findViewById(R.id.imgToLocation).performClick();
		AppHost.settle(() -> main.findViewById(R.id.txtCompetitionTime2) != null
				&& main.findViewById(R.id.txtCompetitionTime2).getVisibility() == View.VISIBLE);
		AppHost.settle(() -> LoginConst.isLoggedIn());
		// City 99 has no feeds; it is stored before the retry tap so the reload asks for it.
		PrefsHelper.storeCurrentCity("99");
		main.findViewById(R.id.txtCompetitionTime2).performClick();
		// txtCompetitionType2 is the text shown when the reload returns no rows.
		AppHost.settle(() -> main.findViewById(R.id.txtCompetitionType2).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) main.findViewById(R.id.listFeeds)).getCount());
	}
}
