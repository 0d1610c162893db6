/*
 * Stand-in for Google Play services' MarkerOptions: Play services is a host on the device that can't
 * run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private String title;

	/** The stand-in draws nothing, so the position is not kept. */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}
}
