package com.ixnonix.taree2y.services.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import openlanes.servicesmodels.Routes;
import openlanes.servicesmodels.SnapShot;

/**
 * Reads the server's replies. A reply that can't be read gives null.
 */
public class ServiceParser {
	public static final String PREFS_NOTIFICATIONS = "notifications";
	public static final String KEY_NOTIFICATION_COUNT = "count";

	private static final Gson gson = new Gson();

	/** The routes of a route-search reply {"Routes":[...],"SnapShots":[...]}. */
	public static List<Routes> getRoads(String json) {
		try {
			JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
			return new ArrayList<Routes>(Arrays.asList(gson.fromJson(reply.get("Routes"), Routes[].class)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The snapshot ids of a route-search reply. */
	public static String[] getSnapshots(String json) {
		try {
			JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
			return gson.fromJson(reply.get("SnapShots"), String[].class);
		} catch (Exception e) {
			return null;
		}
	}

	/** An area's snapshots by id. */
	public static HashMap<String, SnapShot> getAllSnapShots(String json) {
		try {
			HashMap<String, SnapShot> snapshots = new HashMap<String, SnapShot>();
			for (SnapShot s : gson.fromJson(json, SnapShot[].class))
				snapshots.put(String.valueOf(s.SnapShotID), s);
			return snapshots;
		} catch (Exception e) {
			return null;
		}
	}

	/** The count of notifications that came and were not read yet. */
	public static int getNotificationCount(Context context) {
		return context.getSharedPreferences(PREFS_NOTIFICATIONS, Context.MODE_PRIVATE)
				.getInt(KEY_NOTIFICATION_COUNT, 0);
	}
}
