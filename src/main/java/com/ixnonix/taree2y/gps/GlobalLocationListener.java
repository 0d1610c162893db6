/*
 * Holds one process-wide LocationListener, bound to the application object, which LocationService
 * registers with the LocationManager. Each fix replaces the stored location and is passed to the
 * single optional callback. Before any fix arrives, readers fall back to the platform's last known
 * GPS location, then the network one. Reporting, route and geocoding code read the location
 * through getCurrentLocationObject.
 */
package com.ixnonix.taree2y.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import openlanes.ui.Taree2yApplication;

/**
 * Keeps the latest fix that the platform's LocationManager gave, for the whole app.
 */
public class GlobalLocationListener implements LocationListener {
	/**
	 * Replaced whenever the application object changes; see getInstance.
	 */
	private static GlobalLocationListener instance;
	private final Context context;
	private Location currentLocation;
	private OnLocationListener onLocationListener;

	interface OnLocationListener {
		void onLocation(Location location);
	}

	private GlobalLocationListener(Context context) {
		this.context = context;
	}

	/**
	 * The context argument is unused: the instance always holds the application object.
	 * Synchronized so two threads can't each create an instance.
	 */
	public static synchronized GlobalLocationListener getInstance(Context context) {
		// One per application (a test host starts a new application per test).
		if (instance == null || instance.context != Taree2yApplication.getApplication())
			instance = new GlobalLocationListener(Taree2yApplication.getApplication());
		return instance;
	}

	public static boolean isFineGPSEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The latest fix, or the platform's last known one before any came.
	 */
	public Location getCurrentLocationObject() {
		// Only looked up while nothing is stored; a fallback found here is cached and stays until
		// onLocationChanged replaces it.
		if (currentLocation == null) {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			try {
				currentLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (currentLocation == null)
					currentLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (SecurityException e) {
				// Without location permission nothing is stored and null is returned, so the next
				// call tries again.
				e.printStackTrace();
			}
		}
		return currentLocation;
	}

	/**
	 * One callback at a time: a new one replaces the old, and null stops forwarding.
	 */
	void setOnLocationListener(OnLocationListener listener) {
		onLocationListener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;
		if (onLocationListener != null)
			onLocationListener.onLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
