/*
 * Backs the navigation drawer list. Row titles are fixed string resources, while the badge counts
 * live in the array the caller passes in, which this adapter changes in place.
 * setNotificationAtPosition and incrementNotificationAtPosition update a count and refresh the
 * list; showLogout toggles whether the last title is counted. getView reuses rows and hides the
 * badge unless its count is positive.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.FontTools;

import openlanes.ui.R;

/**
 * The drawer's rows under the profile header: Notifications, Competitions, Settings, Help and,
 * while a registered user is logged in, Logout. A row's badge shows its count; -1 hides it.
 */
public class AdapterDrawer extends BaseAdapter {
	private static final int[] TITLES = { R.string.notifications, R.string.competitions,
			R.string.settings, R.string.help, R.string.logout };
	private final Context context;
	private final Integer[] badges;
	private boolean showLogout = false;

	public AdapterDrawer(Context context, Integer[] badges) {
		this.context = context;
		this.badges = badges;
	}

	public void incrementNotificationAtPosition(int position, int by) {
		// A hidden badge of -1 is treated as 0 before adding, so incrementing -1 by 2 gives 2, not
		// 1.
		setNotificationAtPosition(position, Math.max(badges[position], 0) + by);
	}

	public void setNotificationAtPosition(int position, int value) {
		badges[position] = value;
		notifyDataSetChanged();
	}

	public void showLogout(boolean show) {
		showLogout = show;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Logout is the last entry of TITLES, so counting one fewer hides it without needing a
		// separate title list.
		return showLogout ? TITLES.length : TITLES.length - 1;
	}

	@Override
	public Object getItem(int position) {
		return context.getString(TITLES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_row_drawer, parent, false);
			FontTools.SetFonts(convertView);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(TITLES[position]);
		TextView badge = (TextView) convertView.findViewById(R.id.txtBadge);
		// Positions past the end of the badges array get -1, so the caller may pass fewer counts
		// than there are rows.
		int count = position < badges.length ? badges[position] : -1;
		// A count of 0 shows nothing either.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		badge.setText(String.valueOf(count));
		return convertView;
	}
}
