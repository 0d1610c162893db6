package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

/**
 * The area at a point, then its city and country.
 */
public class GetAreaFromPoint extends StringRequest {

	public GetAreaFromPoint(String lng, String lat, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(String.format(ServicesUrls.SERVICE_GET_AREA_FROM_POINT, lng, lat), listener, errorListener);
	}
}
