package com.ixnonix.taree2y.tools;

import android.content.Context;

import java.util.Locale;

import openlanes.ui.Taree2yApplication;

public class LocalizationTools {
	public static final String KEY_LANGUAGE = "language";
	public static final String LANG_ARABIC = "ar";
	public static final String LANG_ENGLISH = "en";

	/**
	 * The language chosen on the splash or settings screen, or the device's before any choice.
	 */
	public static String getLanguage(Context context) {
		return PrefsHelper.prefs(context, "settings").getString(KEY_LANGUAGE,
				Locale.getDefault().getLanguage());
	}

	public static boolean isArabicLocale(Context context) {
		return LANG_ARABIC.equals(getLanguage(context));
	}

	/** The text in the app's language, of a server model's Arabic and English pair. */
	public static String byLocale(String arabic, String english) {
		return isArabicLocale(Taree2yApplication.getApplication()) ? arabic : english;
	}
}
