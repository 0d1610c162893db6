/*
 * Turns speeds into the colors and state words a screen shows for them. colorIdFromSpeed holds the
 * one mapping from speed to color. The list method and the single-speed method both call it, so
 * the colors always agree.
 */
package com.ixnonix.taree2y.tools;

import android.content.res.Resources;

import com.ixnonix.taree2y.views.DrawView;

import java.util.ArrayList;

import openlanes.ui.R;

/**
 * Speeds below DrawView.THRESHOLD_MED_SPEED are slow (red), below THRESHOLD_HIGH_SPEED medium
 * (yellow), and the rest fast (green); 0 or less means no data (grey).
 */
public class SpeedConverter {

	private static int colorIdFromSpeed(int speed) {
		if (speed <= 0)
			return R.color.tgrey;
		if (speed < DrawView.THRESHOLD_MED_SPEED)
			return R.color.tred;
		if (speed < DrawView.THRESHOLD_HIGH_SPEED)
			return R.color.tyellow;
		return R.color.tgreen;
	}

	/**
	 * A null list gives an empty list, not null. Each entry becomes a color value already resolved
	 * through res, not a resource id.
	 */
	public static ArrayList<Integer> getColorFromSpeed(ArrayList<Integer> speeds, Resources res) {
		ArrayList<Integer> colors = new ArrayList<Integer>();
		if (speeds != null)
			for (Integer speed : speeds)
				colors.add(res.getColor(colorIdFromSpeed(speed)));
		return colors;
	}

	/**
	 * A danger flag wins over any speed, red text badge included.
	 */
	public static SpeedStateModel getStateModelFromSpeed(int speed, boolean isDanger) {
		if (isDanger)
			return new SpeedStateModel(R.string.state_danger, R.color.tred, R.color.tred);
		int color = colorIdFromSpeed(speed);
		// The text repeats the thresholds in colorIdFromSpeed, so changing one means changing the
		// other. For example, a speed of 0 gets nodata text, a grey badge and a white background.
		int text = speed <= 0 ? R.string.state_nodata
				: speed < DrawView.THRESHOLD_MED_SPEED ? R.string.state_slow
				: speed < DrawView.THRESHOLD_HIGH_SPEED ? R.string.state_medium : R.string.state_fast;
		return new SpeedStateModel(text, color, speed <= 0 ? R.color.twhite : R.color.tbluelightlistdrawer);
	}
}
