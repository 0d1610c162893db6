package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import openlanes.servicesmodels.Area;
import openlanes.servicesmodels.Edge;

public class FgmtAreas extends Fragment {
	public interface OnLocationsCollectedListener {
		void onLocationCollected(Area from, Area to, boolean useCurrentLocation, Edge toEdge, int otherCity);

		void onFromLocationCollected(Area from, boolean useCurrentLocation);
	}

	private OnLocationsCollectedListener listener;
	private int mode;

	public void setOnLocationCollectedlistener(OnLocationsCollectedListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
