/*
 * Runs the tutorial as a swipeable pager of image pages. The adapter builds one FgmtImage per
 * entry of PAGES and tells it which drawable to show and whether it is the first, a middle or the
 * last page. moveNextOrCloseIfLast advances one page, or on the last page falls through to
 * skipTutorial. skipTutorial records the tutorial as shown in the settings preferences and
 * finishes the activity.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixnonix.taree2y.tools.PrefsHelper;

import openlanes.ui.R;

/**
 * The tutorial: one FgmtImage page per image. It is marked as shown when it closes.
 */
public class ActivityHelp extends SmartActivity {
	private static final int[] PAGES = { R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3 };
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_help);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putInt(FgmtImage.KEY_IMAGE_RESOURCE, PAGES[position]);
				// With three images, position 0 gets MODE_FIRST_PAGE, 2 gets MODE_LAST_PAGE and 1
				// gets MODE_MIDDLE_PAGE; a single image would count as the first page, since that
				// test comes first.
				args.putInt(FgmtImage.KEY_PAGE_MODE, position == 0 ? FgmtImage.MODE_FIRST_PAGE
						: position == PAGES.length - 1 ? FgmtImage.MODE_LAST_PAGE : FgmtImage.MODE_MIDDLE_PAGE);
				Fragment page = new FgmtImage();
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
	}

	public void moveNextOrCloseIfLast() {
		if (pager.getCurrentItem() < PAGES.length - 1)
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		else
			skipTutorial();
	}

	public void skipTutorial() {
		// commit writes the flag synchronously, so it is stored before finish closes the screen.
		PrefsHelper.prefs(this, "settings").edit().putBoolean("isShownTutorial", true).commit();
		finish();
	}
}
