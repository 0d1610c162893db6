/*
 * Shows a street on a map page inside ActivityStreet. onCreateView creates the MapView with
 * scrolling off and moves to the argument location, if there is one. It also starts listening for
 * camera-change broadcasts from the activity and requests the street's segments to draw as one
 * polyline. showLocation centres the camera, replaces the single marker and hides the page's
 * progress overlay. Map taps toggle scrolling and pass the same flag to the activity's pager lock.
 * The receiver is registered in onCreateView and removed in onDestroyView.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.views.PopupAdapter;

import openlanes.servicesmodels.Segment;
import openlanes.ui.R;

/**
 * The street's segments as a line, and a marker where the activity sends the camera (closer for
 * MODE_MAINSTREET). A tap lets the map scroll and locks the pager; a second tap undoes it.
 */
public class FgmtMaps extends Fragment {
	private GoogleMap map;
	/**
	 * At most one marker exists; showLocation removes the old one before adding the new one.
	 */
	private Marker marker;

	private BroadcastReceiver onChangeCamera = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Example: MODE_MAINSTREET zooms to 16, while any other mode, or a missing one, zooms
			// to 14.
			showLocation((LatLng) intent.getParcelableExtra("key_latlng"), intent.getStringExtra("key_marker_title"),
					intent.getIntExtra(ActivityStreet.KEY_MODE, 0) == ActivityStreet.MODE_MAINSTREET ? 16 : 14);
		}
	};

	public void enableMapScroll(boolean enable) {
		map.getUiSettings().setScrollGesturesEnabled(enable);
		((ActivityStreet) getActivity()).lockViewPager(enable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView mapView = new MapView(getActivity());
		map = mapView.getMap();
		map.setInfoWindowAdapter(new PopupAdapter(inflater));
		// Scrolling starts off, so drags go to the pager until the user taps the map.
		map.getUiSettings().setScrollGesturesEnabled(false);
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				enableMapScroll(!map.getUiSettings().isScrollGesturesEnabled());
			}
		});
		showLocation((LatLng) getArguments().getParcelable("key_latlng"), null, 14);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onChangeCamera,
				new IntentFilter("com.ixnonix.taree2y.BROADCASE_CHANGE_CAMERA"));
		FgmtStreetComments.load(ServicesUrls.SERVICE_GET_STREET_SEGMENTS, getActivity(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				PolylineOptions line = new PolylineOptions();
				for (Segment s : new Gson().fromJson(response, Segment[].class))
					line.add(new LatLng(s.Latitude, s.Longitude));
				map.addPolyline(line);
				// The polyline moves the camera, to its first point at zoom 13, only when no
				// marker has placed it yet.
				if (marker == null)
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(line.getPoints().get(0), 13));
			}
		});
		return mapView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onChangeCamera);
	}

	/** The map is ready once its view exists, so the activity's overlay for this page goes. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getView is null before onCreateView runs; posting delays the hide until the view's
		// message queue runs.
		if (isVisibleToUser && getView() != null)
			getView().post(hideProgress);
	}

	private Runnable hideProgress = new Runnable() {
		@Override
		public void run() {
			// The runnable can run after the fragment is detached, so it checks for the activity
			// before looking up the overlay.
			if (getActivity() != null)
				getActivity().findViewById(R.id.lytProgressMap).setVisibility(View.GONE);
		}
	};

	private void showLocation(LatLng location, String title, float zoom) {
		// A null location, such as a missing argument or extra, leaves the camera and marker as
		// they are.
		if (location == null)
			return;
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
		if (marker != null)
			marker.remove();
		marker = map.addMarker(new MarkerOptions().position(location).title(title));
		// The info window opens right away, so the title shows without a tap.
		marker.showInfoWindow();
		hideProgress.run();
	}
}
