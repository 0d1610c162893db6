package com.ixnonix.taree2y.activities;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * Moves the pager to the page of the checked tab: child N of the group is page N.
 */
public class OnTabsClickListener implements RadioGroup.OnCheckedChangeListener {
	private final ViewPager pager;

	public OnTabsClickListener(ViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index >= 0 && pager.getCurrentItem() != index)
			pager.setCurrentItem(index);
	}
}
