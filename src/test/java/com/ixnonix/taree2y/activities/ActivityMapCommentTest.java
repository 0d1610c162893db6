/*
 * Checks the comment flow from a main street. The street screen's comment button opens
 * ActivityMapComment, an empty comment is refused with a toast, and a sent comment later heads the
 * street's comment list. A location on Station Avenue is delivered before the comment screen is
 * built, so that screen starts with a known position.
 */
package com.ixnonix.taree2y.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.views.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import openlanes.servicesmodels.SegmentComments;
import openlanes.ui.AppHost;
import openlanes.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityMapCommentTest {

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
	}

	@Test
	public void emptyCommentIsRefusedAndSentOneShowsInTheStreet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With loginResult cleared, the login service is started directly and the test waits until
		// it reports a login.
		LoginService.startLoginService(app);
		AppHost.settle(() -> LoginConst.isLoggedIn());
		// Mode 2 opens the street screen for a main street, here the one with route id "2".
		Intent intent = new Intent(app, ActivityStreet.class)
				.putExtra("key_route_id", "2").putExtra("key_mode", 2);
		ActivityController<ActivityStreet> street = Robolectric.buildActivity(ActivityStreet.class, intent).setup();
		shadowOf(street.get()).clickMenuItem(R.id.ab_button_comment);
		// The intent started by the comment button is kept so the comment screen can be built from
		// it below.
		Intent next = shadowOf(street.get()).getNextStartedActivity();
		// The current fix, on Station Avenue.
		Location fix = new Location("gps");
		fix.setLatitude(30.0515);
		fix.setLongitude(31.248);
		// The location goes to the shared GlobalLocationListener instance before
		// ActivityMapComment is set up.
		GlobalLocationListener.getInstance(app).onLocationChanged(fix);
		ActivityMapComment comment = Robolectric.buildActivity(ActivityMapComment.class, next).setup().get();

		comment.findViewById(R.id.btnSend).performClick();
		// Pressing send with an empty text field must show the comment_empty toast.
		assertEquals(comment.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

		// System.nanoTime makes the text unique, so a comment left on the server by an earlier run
		// cannot pass the final check.
		String text = "Queue at the station " + System.nanoTime();
		((EditText) comment.findViewById(R.id.edtComment)).setText(text);
		comment.findViewById(R.id.btnSend).performClick();
		// A successful send finishes the comment screen, so the test waits for that.
		AppHost.settle(() -> comment.isFinishing());
		// The street screen is paused and resumed before its comments are checked. The test relies
		// on resume to load the list again.
		street.pause().resume();
		CustomViewPager pager = (CustomViewPager) street.get().findViewById(R.id.pager);
		// Page 1 of the street pager is the comments list. The fragment's root view is cast to
		// ListView.
		ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		// The new comment is expected at position 0, the top of the list.
		AppHost.settle(() -> list.getCount() > 0 && text.equals(((SegmentComments) list.getItemAtPosition(0)).Comment));
	}
}
