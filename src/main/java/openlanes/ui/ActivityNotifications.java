/*
 * Shows the user's notifications in a ListView built in code. On create it requests them for the
 * current user id and parses the JSON reply into NotificationNew items for AdapterNotifications.
 * Only then does it remove the stored unread count, so the count stays if no reply arrives.
 */
package openlanes.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixnonix.taree2y.activities.AdapterNotifications;
import com.ixnonix.taree2y.activities.SmartActivity;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.services.utils.VolleyServices;
import com.ixnonix.taree2y.tools.PrefsHelper;

import java.util.Arrays;

import openlanes.servicesmodels.NotificationNew;

/**
 * The user's notifications; once they are shown, the stored count of unread ones is cleared.
 */
public class ActivityNotifications extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		getSupportActionBar().setTitle(R.string.notifications);
		// With no login result the id is an empty string, so the address is still formatted.
		String user = LoginConst.loginResult == null ? "" : LoginConst.loginResult.UserId;
		VolleyServices.get(String.format(ServicesUrls.SERVICE_GET_NOTIFICATIONS, user),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply must be a JSON array. Arrays.asList gives a fixed-size list
						// backed by that array.
						NotificationNew[] notifications = new Gson().fromJson(response, NotificationNew[].class);
						list.setAdapter(new AdapterNotifications(ActivityNotifications.this, Arrays.asList(notifications)));
						// The key is removed, not set to zero, so readers fall back to their
						// default. commit writes the change before returning.
						PrefsHelper.prefs(ActivityNotifications.this, ServiceParser.PREFS_NOTIFICATIONS).edit()
								.remove(ServiceParser.KEY_NOTIFICATION_COUNT).commit();
					}
				}, null);
	}
}
