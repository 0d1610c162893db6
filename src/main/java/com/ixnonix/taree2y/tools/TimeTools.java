package com.ixnonix.taree2y.tools;

import android.content.Context;

import openlanes.ui.R;

public class TimeTools {

	/**
	 * "Driving time: 65 min" from minutes, as HTML, as the street screen shows it.
	 */
	public static String getDrivingString(int drivetime, Context context) {
		return context.getString(R.string.DrivingTime, drivetime);
	}

	/**
	 * How long ago the time was (or, with ago false, how long until it), in the largest whole
	 * unit.
	 */
	public static String getCurrentTimeDiff(boolean ago, long time, Context context) {
		long minutes = Math.abs(System.currentTimeMillis() - time) / 60000;
		String diff;
		if (minutes < 60)
			diff = context.getString(R.string.minutes, (int) minutes);
		else if (minutes < 60 * 24)
			diff = context.getString(R.string.hours, (int) (minutes / 60));
		else
			diff = context.getString(R.string.days, (int) (minutes / (60 * 24)));
		return context.getString(ago ? R.string.time_ago : R.string.time_left, diff);
	}
}
