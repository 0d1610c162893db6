/*
 * A plain Volley GET; getSnapshotsURL fills an integer area id into the snapshots address, so area
 * 12 gives BASE_URL followed by areas/12/snapshots, which callers pass to the constructor.
 */
package com.ixnonix.taree2y.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

/**
 * Every snapshot of an area, whatever its sequence.
 */
public class GetAllSnapshotsWithoutFilter extends StringRequest {

	public GetAllSnapshotsWithoutFilter(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public static String getSnapshotsURL(int areaId) {
		return String.format(ServicesUrls.SERVICE_GET_SNAPSHOTS, areaId);
	}
}
