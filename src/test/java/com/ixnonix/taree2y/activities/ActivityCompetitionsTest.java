/*
 * Checks that the drawer's competitions row opens a screen listing two competitions from the test
 * server, in order. The second row's prize and time left are checked by pattern. AppHost starts
 * that server and skips the first-run flow before ActivityMain is built.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityCompetitionsTest {

	@Test
	public void drawerRowListsTheOpenCompetitionsOnly() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Position 0 is the profile header, so position 2 is the second row under it.
		drawer.performItemClick(null, 2, 2);
		// Advancing the main looper 300 ms of test time lets work posted by the click run before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ActivityCompetitions competitions = Robolectric.buildActivity(ActivityCompetitions.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewGroup container = (ViewGroup) competitions.findViewById(R.id.lytContainer);
		// Rows come from a request that completes later, so the test polls until at least one has
		// been added.
		AppHost.settle(() -> container.getChildCount() > 0);
		assertEquals(2, container.getChildCount());
		assertEquals("Reporter of the week", text(container, 0, R.id.txtCompetitionType));
		assertEquals("Rush hour challenge", text(container, 1, R.id.txtCompetitionType));
		// The time left depends on the clock, so it is matched as either hours or minutes.
		assertTrue(text(container, 1, R.id.txtCompetitionTime).matches("Prize: A fuel voucher, \\d+ (h|min) left"));
	}

	private static String text(ViewGroup container, int row, int id) {
		return ((TextView) container.getChildAt(row).findViewById(id)).getText().toString();
	}
}
