/*
 * Stand-in for Google Play services' GoogleMap: Play services is a host on the device that can't
 * run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** What the map shows, kept plainly. */
	public CameraUpdate camera;
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public View infoWindow;
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter adapter;
	private OnMapClickListener clickListener;

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	public void showInfoWindow(Marker marker) {
		// With no adapter, nothing is shown, whereas Google Maps draws its default
		// title-and-snippet window.
		if (adapter != null) {
			infoWindow = adapter.getInfoWindow(marker);
			if (infoWindow == null)
				infoWindow = adapter.getInfoContents(marker);
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	void tap() {
		// Passes the camera target, or null, rather than the tapped point that Google Maps gives.
		if (clickListener != null)
			clickListener.onMapClick(camera == null ? null : camera.target);
	}
}
