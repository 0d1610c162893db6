package com.ixnonix.taree2y.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.PrefsHelper;

import java.util.Locale;

/**
 * The base of every activity: it shows the screen in the language the user chose.
 */
public class SmartActivity extends AppCompatActivity {
	private boolean isFreezing = false;

	/**
	 * Marks the activity as closing only to start again, so it leaves with no animation.
	 */
	protected void setFreeze() {
		isFreezing = true;
	}

	@Override
	public void finish() {
		super.finish();
		if (isFreezing)
			overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Locale locale = new Locale(LocalizationTools.getLanguage(this));
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Stores the chosen language and restarts ActivityMain (its onNewIntent), so the screens show in it.
	 */
	void restartInLanguage(String language) {
		PrefsHelper.prefs(this, "settings").edit().putBoolean("isLangSelected", true)
				.putString(LocalizationTools.KEY_LANGUAGE, language).commit();
		Intent intent = new Intent(this, ActivityMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
