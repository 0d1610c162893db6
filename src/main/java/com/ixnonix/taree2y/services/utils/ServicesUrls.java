package com.ixnonix.taree2y.services.utils;

/**
 * The backend's addresses. Every one starts with BASE_URL, which comes from the system property
 * "openlanes.server" and defaults to the stub server on this machine.
 */
public class ServicesUrls {
	public static final String BASE_URL = System.getProperty("openlanes.server",
			"http://localhost:8765/");

	public static final String SERVICE_LOGIN_GUEST = BASE_URL + "login/guest";
	public static final String SERVICE_LOGIN = BASE_URL + "login";
	public static final String SERVICE_REGISTER = BASE_URL + "register";
	/** The user's details: user id. */
	public static final String SERVICE_GET_USER = BASE_URL + "users/%s";
	/** The user's avatar: user id. */
	public static final String SERVICE_GET_USER_IMAGE = BASE_URL + "users/%s/image";
	/** Longitude, latitude. */
	public static final String SERVICE_GET_AREA_FROM_POINT = BASE_URL + "areas/at?lng=%s&lat=%s";
	/** Area id. */
	public static final String SERVICE_GET_AREAS_AROUND = BASE_URL + "areas/%s/around";
	/** Area id. */
	public static final String SERVICE_GET_SNAPSHOTS = BASE_URL + "areas/%d/snapshots";
	public static final String SERVICE_GET_ROUTES = BASE_URL + "routes";
	/** City id, user id. */
	public static final String SERVICE_GET_MAIN_STREETSNEW = BASE_URL + "mainstreets?city=%s&user=%s";
	/** User id, main street id, true to add or false to remove. */
	public static final String SERVICE_FAVOURITE = BASE_URL + "favourites?user=%s&mainstreet=%s&add=%s";
	/** Route or main street id. */
	public static final String SERVICE_GET_STREET_SEGMENTS = BASE_URL + "streets/%s/segments";
	/** Route or main street id. */
	public static final String SERVICE_GET_STREET_COMMENTS = BASE_URL + "streets/%s/comments";
	public static final String SERVICE_POST_COMMENT = BASE_URL + "comments";
	/** User id, city id. */
	public static final String SERVICE_GET_FEEDS = BASE_URL + "feeds?user=%s&city=%s";
	/** User id. */
	public static final String SERVICE_GET_NOTIFICATIONS = BASE_URL + "notifications?user=%s";
	public static final String SERVICE_GET_COMPETITIONS = BASE_URL + "competitions";
	public static final String SERVICE_REPORT = BASE_URL + "report";
}
