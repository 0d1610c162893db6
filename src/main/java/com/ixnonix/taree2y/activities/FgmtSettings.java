/*
 * Shows the language radio group, checked at the current locale. onCheckedChanged maps the new
 * selection to a language code and asks the host SmartActivity to restart in that language.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;

import openlanes.ui.R;

/**
 * The language choice; a change restarts ActivityMain in the new language.
 */
public class FgmtSettings extends Fragment implements RadioGroup.OnCheckedChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RadioGroup group = (RadioGroup) inflater.inflate(R.layout.layout_fragment_settings, container, false);
		// Checking before the listener is set keeps this initial selection from triggering a
		// restart.
		group.check(LocalizationTools.isArabicLocale(getActivity()) ? R.id.radioArabic : R.id.radioEnglish);
		group.setOnCheckedChangeListener(this);
		FontTools.SetFonts(group);
		return group;
	}

	/**
	 * Any checked id other than radioArabic selects English.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		((SmartActivity) getActivity()).restartInLanguage(checkedId == R.id.radioArabic
				? LocalizationTools.LANG_ARABIC : LocalizationTools.LANG_ENGLISH);
	}
}
