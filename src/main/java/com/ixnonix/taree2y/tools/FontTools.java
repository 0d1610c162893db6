/*
 * Walks a view tree depth-first and sets one font on each TextView, loading the typeface from the
 * assets once and keeping it in a static field for all later calls.
 */
package com.ixnonix.taree2y.tools;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontTools {
	public static final String FONT_PATH = "fonts/Taree2y.ttf";
	/**
	 * Loaded on first use from the assets of the first TextView's context.
	 */
	private static Typeface typeface;

	/**
	 * Gives every TextView under the view (buttons and radio buttons included) the app's font.
	 */
	public static void SetFonts(View view) {
		// A TextView is not a ViewGroup, so the walk stops at it.
		if (view instanceof TextView) {
			if (typeface == null)
				typeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT_PATH);
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				SetFonts(group.getChildAt(i));
		}
	}
}
