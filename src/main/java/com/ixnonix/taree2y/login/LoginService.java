/*
 * Runs one login at a time: onStartCommand reads the stored email and password and posts them, or
 * asks for a guest login when either is missing. The Volley callback parses the JSON into
 * LoginResult, keeps it when parsing worked, then broadcasts the outcome and stops the service.
 * sign is a separate static path for an explicit sign-in or sign-up; it reuses send, parse and
 * broadcast but never stops the service.
 */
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
	/**
	 * Guards against overlapping requests when start commands repeat; only finish resets it.
	 */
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
		// A start while a request is pending is ignored; that request's result is still broadcast.
		if (!isLoggingIn) {
			isLoggingIn = true;
			SharedPreferences prefs = LoginConst.prefs(this);
			final String email = prefs.getString(LoginConst.KEY_EMAIL, null);
			final String password = prefs.getString(LoginConst.KEY_PASSWORD, null);
			// Both values are needed; a login with only one of them stored falls back to guest.
			if (email != null && password != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				params.put("password", password);
				send(ServicesUrls.SERVICE_LOGIN, params, onLogin, onError);
			} else {
				send(ServicesUrls.SERVICE_LOGIN_GUEST, null, onLogin, onError);
			}
		}
		// Not sticky: a service killed mid-request is not restarted.
		return START_NOT_STICKY;
	}

	/** A GET, or a POST of the params when there are any. */
	private static void send(String url, final Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Volley's constructor without a method sends a GET; the POST subclass supplies the form
		// body through getParams.
		StringRequest request = params == null ? new StringRequest(url, listener, errorListener)
				: new StringRequest(Request.Method.POST, url, listener, errorListener) {
					@Override
					protected Map<String, String> getParams() {
						return params;
					}
				};
		// Login answers must not come from Volley's cache.
		request.setShouldCache(false);
		Taree2yApplication.getApplication().getRequestQueue().add(request);
	}

	/**
	 * Malformed JSON gives null here, and so does an empty response, which Gson reads as null.
	 */
	private static LoginResult parse(String response) {
		try {
			return new Gson().fromJson(response, LoginResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void broadcast(Context context, boolean isValid) {
		Intent intent = new Intent(ACTION_LOGIN_RECEIVED);
		intent.putExtra(KEY_ISVALID, isValid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Signs in or up with the params (email and password, and name to sign up). A registered
	 * result is stored, held and broadcast; the server's refusal goes to onRefused.
	 */
	public static void sign(final Context context, String url, final Map<String, String> params,
			Response.ErrorListener onRefused) {
		send(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only a registered result acts; a guest or unreadable answer is ignored here.
				LoginResult result = parse(response);
				if (result != null && result.isRegistered) {
					// Stores the credentials from the request, so later starts of LoginService log
					// in with them.
					LoginConst.storeLogin(context, params.get("email"), params.get("password"));
					LoginConst.loginResult = result;
					broadcast(context, true);
				}
			}
		}, onRefused);
	}

	private final Response.Listener<String> onLogin = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			LoginResult result = parse(response);
			// A failed parse leaves any earlier result in place but reports false.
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

	/**
	 * Clears the guard before stopping, so a later start can log in again.
	 */
	private void finish(boolean isValid) {
		isLoggingIn = false;
		broadcast(this, isValid);
		stopSelf();
	}
}
