/*
 * Stand-in for Google Play services' MapView: Play services is a host on the device that can't
 * run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A tap on the view is a tap on the map at the camera's target. */
public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap();

	public MapView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.tap();
			}
		});
	}

	public GoogleMap getMap() {
		return map;
	}
}
