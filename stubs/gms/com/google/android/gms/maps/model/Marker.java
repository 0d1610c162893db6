/*
 * Stand-in for Google Play services' map Marker: Play services is a host on the device that can't
 * run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	/** The app sets no snippet. */
	public String getSnippet() {
		return null;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void remove() {
		map.markers.remove(this);
		map.infoWindow = null;
	}
}
