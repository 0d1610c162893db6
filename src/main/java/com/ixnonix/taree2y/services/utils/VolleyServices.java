package com.ixnonix.taree2y.services.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.login.LoginConst;

import openlanes.ui.Taree2yApplication;

public class VolleyServices {

	private static String userId() {
		return LoginConst.loginResult == null ? "" : LoginConst.loginResult.UserId;
	}

	/**
	 * Queues an uncached GET of the URL and returns it.
	 */
	public static StringRequest get(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		StringRequest request = new StringRequest(url, listener, errorListener);
		request.setShouldCache(false);
		Taree2yApplication.getApplication().getRequestQueue().add(request);
		return request;
	}

	/**
	 * Adds the main street to the user's favourites, or removes it; the server answers "1" when
	 * done.
	 */
	public static void addToFavourite(String mainStreetId, boolean add,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		get(String.format(ServicesUrls.SERVICE_FAVOURITE, userId(), mainStreetId, add), listener,
				errorListener);
	}

	/**
	 * The city's main streets as a bare JSON array of segments, with the user's favourites marked.
	 */
	public static void getMainStreets(String city, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String tag) {
		get(String.format(ServicesUrls.SERVICE_GET_MAIN_STREETSNEW, city, userId()), listener,
				errorListener).setTag(tag);
	}
}
