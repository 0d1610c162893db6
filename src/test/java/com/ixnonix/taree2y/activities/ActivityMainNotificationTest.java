/*
 * Checks that a stored unread count of 2 plus one update broadcast raises the count to 3. The
 * drawer's notification row must then show a visible badge reading 3, and the first action-bar
 * button must be visible.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.services.utils.ServiceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainNotificationTest {

	@Test
	public void storedCountAndBroadcastRaiseTheBadgeAndShowTheButton() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		Context app = RuntimeEnvironment.getApplication();
		// Seeds the stored count before ActivityMain is created, so the activity starts from 2.
		app.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit().putInt("count", 2).commit();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The broadcast should add one. settle polls ServiceParser until it reports 3.
		app.sendBroadcast(new Intent("com.ixnonix.taree2y.UPDATE_NOTIFICATION"));
		AppHost.settle(() -> ServiceParser.getNotificationCount(app) == 3);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Row 1, just under the profile header, is the notifications row. Its view is built fresh
		// from the adapter so the badge reflects the new count.
		TextView badge = (TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.txtBadge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.ab_button1).isVisible());
	}
}
