package com.ixnonix.taree2y.tools;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.ixnonix.taree2y.gps.GlobalLocationListener;

import java.util.List;

import openlanes.ui.Taree2yApplication;

public class GPSGeoCoding {

	/**
	 * The address line of the current location from the platform Geocoder, or null when there is
	 * no fix, no geocoder or no address. It blocks, so it runs off the main thread.
	 */
	public static String getReverseGeo() {
		Taree2yApplication app = Taree2yApplication.getApplication();
		Location loc = GlobalLocationListener.getInstance(app).getCurrentLocationObject();
		if (loc == null || !Geocoder.isPresent())
			return null;
		try {
			List<Address> addresses = new Geocoder(app).getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty())
				return null;
			return addresses.get(0).getAddressLine(0);
		} catch (Exception e) {
			return null;
		}
	}
}
