/*
 * A started, unbound service that registers the shared GlobalLocationListener with each provider
 * the device has, at least 5 seconds apart and with no minimum distance. The listener stores each
 * fix, and its callback into this service rebroadcasts it. onDestroy unhooks the callback and
 * removes the updates; the last stored fix stays in the listener.
 */
package com.ixnonix.taree2y.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Listens to the platform's GPS and network providers through GlobalLocationListener. It sends
 * the local "openlanes.ui.location_client_connected" once it listens, and
 * "openlanes.ui.UPDATE_SPEED_GAUGE" with "key_current_location" for each fix.
 */
public class LocationService extends Service implements GlobalLocationListener.OnLocationListener {
	public static final String ACTION_UPDATE_SPEED_GAUGE = "openlanes.ui.UPDATE_SPEED_GAUGE";
	public static final String ACTION_CLIENT_CONNECTED = "openlanes.ui.location_client_connected";
	public static final String KEY_CURRENT_LOCATION = "key_current_location";
	/**
	 * Minimum time between fixes per provider; the distance argument of 0 means movement alone
	 * filters nothing.
	 */
	private static final long MIN_TIME_MS = 5000;

	public static void startLocationService(Context context) {
		context.startService(new Intent(context, LocationService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The same instance the readers use, so fixes stored through it reach them.
		GlobalLocationListener listener = GlobalLocationListener.getInstance(this);
		listener.setOnLocationListener(this);
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Providers missing from the device are skipped, since requesting updates from an
			// unknown provider throws.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
				if (manager.getAllProviders().contains(provider))
					manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, listener);
		} catch (SecurityException e) {
			// Without permission no updates are requested, but the service keeps running with no
			// fixes.
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sent on every start, including a sticky restart with a null intent.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CLIENT_CONNECTED));
		// Sticky: the system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onLocation(Location location) {
		Intent intent = new Intent(ACTION_UPDATE_SPEED_GAUGE);
		intent.putExtra(KEY_CURRENT_LOCATION, location);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// removeUpdates must receive the same listener that was registered, which getInstance
		// gives while the application is unchanged.
		GlobalLocationListener listener = GlobalLocationListener.getInstance(this);
		listener.setOnLocationListener(null);
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
		super.onDestroy();
	}
}
