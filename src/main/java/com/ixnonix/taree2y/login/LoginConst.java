package com.ixnonix.taree2y.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login held by the app, and the stored credentials of a registered user.
 */
public class LoginConst {
	public static final String PREFS_LOGIN = "login";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_PASSWORD = "password";

	public static LoginResult loginResult;

	public static boolean isLoggedIn() {
		return loginResult != null;
	}

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
	}

	public static void storeLogin(Context context, String email, String password) {
		prefs(context).edit().putString(KEY_EMAIL, email).putString(KEY_PASSWORD, password).commit();
	}

	/**
	 * Forgets the stored login and the one held.
	 */
	public static void completeSignout(Context context) {
		prefs(context).edit().clear().commit();
		loginResult = null;
	}
}
