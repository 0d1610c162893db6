/*
 * Changes the layout height on each frame by linear interpolation and then requests a new layout.
 * The start height is read from the layout params once, at construction.
 */
package com.ixnonix.taree2y.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from its current height to the target.
 */
public class ExpandHeightAnimation extends Animation {
	private final View view;
	private final int startHeight;
	private final int targetHeight;

	public ExpandHeightAnimation(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
		this.startHeight = view.getLayoutParams().height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: start 100, target 300 and interpolatedTime 0.25 give 100 + 200 × 0.25 = 150.
		view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// Tells the animation system that the view's bounds change on each frame.
		return true;
	}
}
