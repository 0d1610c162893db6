/*
 * Lists feed items by their localized title, one row per item in the constructor's list. getView
 * inflates and applies fonts only when there is no recycled row. It always resets the title, so a
 * reused row shows the item at its new position.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.List;

import openlanes.servicesmodels.Feeds;
import openlanes.ui.R;

public class AdapterFeeds extends EnhancedArrayAdapter<Feeds> {

	public AdapterFeeds(Context context, List<Feeds> feeds) {
		super(context, R.layout.layout_row_feed, feeds);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_row_feed, parent, false);
			FontTools.SetFonts(convertView);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(getItem(position).getTitleLocale());
		return convertView;
	}
}
