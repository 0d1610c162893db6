/*
 * Checks that tapping the ab_button1 menu item in ActivityMain opens ActivityNotifications, fills
 * its list with two rows from the stub server, and leaves the notification count, seeded as 2, at
 * 0. The server and first-run flags are set up before ActivityMain is built, so the app's first
 * request reaches the stub server.
 */
package openlanes.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.activities.ActivityMain;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServiceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationsTest {

	@Test
	public void buttonOpensTheUsersNotificationsAndClearsTheCount() throws Exception {
		AppHost.startServer();
		AppHost.pastFirstRun();
		LoginConst.loginResult = null;
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit().putInt("count", 2).commit();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		AppHost.settle(() -> LoginConst.isLoggedIn());
		shadowOf(main).clickMenuItem(R.id.ab_button1);
		// Under Robolectric the menu click only records the started intent, and building an
		// activity from that intent is what runs it.
		ActivityNotifications notifications = Robolectric.buildActivity(ActivityNotifications.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) ((ViewGroup) notifications.findViewById(android.R.id.content)).getChildAt(0);
		// The rows come from the network after setup returns, so settle keeps running the looper
		// until both are laid out.
		AppHost.settle(() -> list.getChildCount() == 2);
		assertEquals("River Road reopened at River Gate",
				((TextView) list.getChildAt(0).findViewById(R.id.txtCompetitionType)).getText().toString());
		assertEquals(0, ServiceParser.getNotificationCount(app));
	}
}
