/*
 * A plain Volley GET; getFeedsUrl fills the user id and the city into the feeds address as given,
 * with no URL encoding.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

/**
 * The user's news feed for a city.
 */
public class GetFeeds extends StringRequest {

	public GetFeeds(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public static String getFeedsUrl(String userId, String city) {
		return String.format(ServicesUrls.SERVICE_GET_FEEDS, userId, city);
	}
}
