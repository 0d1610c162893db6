/*
 * Supplies the Google Maps info-window body for a marker, inflating the popup layout with the
 * marker's title and snippet. A text view whose value is null is hidden, and when both are null no
 * view is built.
 */
package com.ixnonix.taree2y.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ixnonix.taree2y.tools.FontTools;

import openlanes.ui.R;

public class PopupAdapter implements GoogleMap.InfoWindowAdapter {
	LayoutInflater inflater = null;

	public PopupAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Returning null here makes the map keep its default window frame and ask getInfoContents for
	 * the body.
	 */
	@Override
	public View getInfoWindow(Marker marker) {

		return(null);
	}

	@Override
	public View getInfoContents(Marker marker) {
		View popup = null;

		if (marker.getTitle() != null || marker.getSnippet() != null) {
			popup = inflater.inflate(R.layout.popup, null);

			FontTools.SetFonts(popup);
			TextView tv = (TextView) popup.findViewById(R.id.title);

			if (marker.getTitle() == null) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(marker.getTitle());
			}

			tv = (TextView) popup.findViewById(R.id.snippet);

			if (marker.getSnippet() == null) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(marker.getSnippet());
			}
		}

		return popup;
	}
}
