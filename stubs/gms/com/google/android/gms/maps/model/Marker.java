/*
 * Stand-in for Google Play services' map Marker: Play services is a host on the device that can't
 * run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final String title;
	private final String snippet;

	public Marker(String title, String snippet) {
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
