/*
 * Offers two language buttons on first start. onCreate wires both buttons to this activity and
 * applies the app fonts to the whole content view. onClick passes the chosen language to
 * restartInLanguage.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.view.View;

import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;

import openlanes.ui.R;

/**
 * The first start: the user picks the app's language.
 */
public class ActivitySplash extends SmartActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_splash);
		findViewById(R.id.btnArabic).setOnClickListener(this);
		findViewById(R.id.btnEnglish).setOnClickListener(this);
		FontTools.SetFonts(findViewById(android.R.id.content));
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the Arabic button selects English.
		restartInLanguage(v.getId() == R.id.btnArabic ? LocalizationTools.LANG_ARABIC
				: LocalizationTools.LANG_ENGLISH);
	}
}
