/*
 * A plain Volley GET whose URL getRoutesRequestUrl builds from the logged-in user, the shared
 * current fix and the chosen areas or edge, with Uri.Builder encoding each query value.
 */
package com.ixnonix.taree2y.services;

import android.location.Location;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import openlanes.servicesmodels.Area;
import openlanes.servicesmodels.Edge;
import openlanes.ui.Taree2yApplication;

/**
 * The routes between the picked origin and destination.
 */
public class GetRoutes extends StringRequest {

	public GetRoutes(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	/**
	 * The origin is the current fix when useCurrentLocation is set, else the from area; the
	 * destination is the to area, else the edge.
	 */
	public static String getRoutesRequestUrl(boolean useCurrentLocation, Area from, Area to,
			Edge toEdge, Area currentArea, int otherCity) {
		// Precondition: LoginConst.loginResult must be set, since its UserId is read directly.
		Uri.Builder b = Uri.parse(ServicesUrls.SERVICE_GET_ROUTES).buildUpon()
				.appendQueryParameter("user", LoginConst.loginResult.UserId);
		Location loc = GlobalLocationListener.getInstance(Taree2yApplication.getApplication())
				.getCurrentLocationObject();
		// With no fix, the current-location choice falls back to from; when that is null too, no
		// origin is sent.
		if (useCurrentLocation && loc != null) {
			b.appendQueryParameter("lat", String.valueOf(loc.getLatitude()));
			b.appendQueryParameter("lng", String.valueOf(loc.getLongitude()));
		} else if (from != null) {
			b.appendQueryParameter("from", from.AreaID);
		}
		// to wins over toEdge; when both are null no destination is sent.
		if (to != null)
			b.appendQueryParameter("to", to.AreaID);
		else if (toEdge != null)
			b.appendQueryParameter("edge", toEdge.EdgeID);
		if (currentArea != null)
			b.appendQueryParameter("area", currentArea.AreaID);
		b.appendQueryParameter("othercity", String.valueOf(otherCity));
		// Example: user u1, no fix, from A3, to A7, no current area and otherCity 0 give BASE_URL
		// followed by routes?user=u1&from=A3&to=A7&othercity=0.
		return b.build().toString();
	}
}
