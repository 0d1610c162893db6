package com.ixnonix.taree2y.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.util.HashMap;
import java.util.Map;

import openlanes.ui.Taree2yApplication;

/**
 * Logs in on its own: with the stored registered login, or else as a guest. The result goes to
 * LoginConst.loginResult and out as the local "openlanes.ui.LOGIN_RECEIVED" with "key_isvalid".
 */
public class LoginService extends Service {
	public static final String ACTION_LOGIN_RECEIVED = "openlanes.ui.LOGIN_RECEIVED";
	public static final String KEY_ISVALID = "key_isvalid";
	private boolean isLoggingIn = false;

	public static void startLoginService(Context context) {
		context.startService(new Intent(context, LoginService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isLoggingIn) {
			isLoggingIn = true;
			SharedPreferences prefs = LoginConst.prefs(this);
			final String email = prefs.getString(LoginConst.KEY_EMAIL, null);
			final String password = prefs.getString(LoginConst.KEY_PASSWORD, null);
			StringRequest request;
			if (email != null && password != null) {
				request = new StringRequest(Request.Method.POST, ServicesUrls.SERVICE_LOGIN,
						onLogin, onError) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("email", email);
						params.put("password", password);
						return params;
					}
				};
			} else {
				request = new StringRequest(ServicesUrls.SERVICE_LOGIN_GUEST, onLogin, onError);
			}
			request.setShouldCache(false);
			Taree2yApplication.getApplication().getRequestQueue().add(request);
		}
		return START_NOT_STICKY;
	}

	private final Response.Listener<String> onLogin = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			LoginResult result = null;
			try {
				result = new Gson().fromJson(response, LoginResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null)
				LoginConst.loginResult = result;
			finish(result != null);
		}
	};

	private final Response.ErrorListener onError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			finish(false);
		}
	};

	private void finish(boolean isValid) {
		isLoggingIn = false;
		Intent intent = new Intent(ACTION_LOGIN_RECEIVED);
		intent.putExtra(KEY_ISVALID, isValid);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		stopSelf();
	}
}
