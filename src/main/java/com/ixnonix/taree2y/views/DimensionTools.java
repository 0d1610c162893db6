/*
 * Converts dp to device pixels, dropping the fraction. For example, 3 dp at density 1.5 is 4.5 and
 * becomes 4.
 */
package com.ixnonix.taree2y.views;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionTools {

	public static int px(int dp, Resources res) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}
}
