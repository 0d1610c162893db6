/*
 * Opens private SharedPreferences by name, and keeps the current city id in the "settings" file,
 * the same file that holds the chosen language.
 */
package com.ixnonix.taree2y.tools;

import android.content.Context;
import android.content.SharedPreferences;

import openlanes.ui.Taree2yApplication;

public class PrefsHelper {
	private static final String KEY_CURRENT_CITY = "current_city";

	public static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The stored city id, or "" before any city is known.
	 */
	public static String restoreCurrentCity() {
		return prefs(Taree2yApplication.getApplication(), "settings").getString(KEY_CURRENT_CITY, "");
	}

	/**
	 * commit writes to disk before returning.
	 */
	public static void storeCurrentCity(String cityId) {
		prefs(Taree2yApplication.getApplication(), "settings").edit()
				.putString(KEY_CURRENT_CITY, cityId).commit();
	}
}
