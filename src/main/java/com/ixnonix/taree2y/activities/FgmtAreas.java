/*
 * Drives a two-step choice of a trip's start and end from an area list passed as JSON in the
 * fragment arguments. mode selects the step, and every pick or tab tap ends in showMode, which
 * rebuilds both lists from scratch. Picks are reported to the listener, which must be set before
 * any tap. A From pick calls onFromLocationCollected and moves to step 2; an area or edge pick in
 * step 2 calls onLocationCollected.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.ArrayList;

import openlanes.servicesmodels.Area;
import openlanes.servicesmodels.Edge;
import openlanes.ui.R;

/**
 * The panel where the user picks From (current location or an area, mode 1) and then To (an area,
 * or one of the edges of the picked To area, mode 2). The areas come in the "response" argument.
 */
public class FgmtAreas extends Fragment {
	public interface OnLocationsCollectedListener {
		void onLocationCollected(Area from, Area to, boolean useCurrentLocation, Edge toEdge, int otherCity);

		void onFromLocationCollected(Area from, boolean useCurrentLocation);
	}

	private OnLocationsCollectedListener listener;
	private int mode;
	private View rootView;
	private Area[] areas;
	private AdapterListAreas adapterAreas;
	private ArrayAdapter<String> adapterEdges;
	private Area fromArea;
	private Area toArea;
	private boolean useCurrentLocation;
	/**
	 * Area id from the arguments, left out of the To list while no From area is picked and current
	 * location is off.
	 */
	private String originId;

	public void setOnLocationCollectedlistener(OnLocationsCollectedListener listener) {
		this.listener = listener;
	}

	/** 1 shows the From picks, 2 the To picks. */
	public void setMode(int mode) {
		// Before onCreateView there is no view, so only the mode is stored; onCreateView calls
		// showMode at its end to apply it.
		this.mode = mode;
		if (rootView != null)
			showMode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_fragment_areas, container, false);
		FontTools.SetFonts(rootView);
		areas = new Gson().fromJson(getArguments().getString("response"), Area[].class);
		useCurrentLocation = getArguments().getBoolean("key_use_current_location");
		originId = getArguments().getString("key_area_id");

		rootView.findViewById(R.id.txtFrom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(1);
			}
		});
		rootView.findViewById(R.id.txtTo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(2);
			}
		});
		rootView.findViewById(R.id.radioCurrentLocation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickFrom(null, true);
			}
		});
		((ListView) rootView.findViewById(R.id.listAreas)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Area area = adapterAreas.getItem(position);
				if (mode == 1) {
					pickFrom(area, false);
				} else {
					// Stored before showMode, so the rebuilt To list marks this area and the edges
					// list shows its edges.
					toArea = area;
					// The area pick is reported at once with no edge; a later edge pick reports
					// again, with the edge and a null To area.
					listener.onLocationCollected(fromArea, area, useCurrentLocation, null, 0);
					showMode();
				}
			}
		});
		((ListView) rootView.findViewById(R.id.listEdges)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps directly into Edges because showMode added one row per edge,
				// in list order.
				listener.onLocationCollected(fromArea, null, useCurrentLocation, toArea.Edges.get(position), 0);
			}
		});
		showMode();
		return rootView;
	}

	private void pickFrom(Area area, boolean current) {
		// Choosing an area clears current location, and choosing current location sets a null
		// area, so only one kind of origin is held at a time.
		fromArea = area;
		useCurrentLocation = current;
		listener.onFromLocationCollected(area, current);
		setMode(2);
	}

	/** Lists the areas the mode offers (To leaves out the origin) and marks the picked one. */
	private void showMode() {
		boolean from = mode == 1;
		rootView.findViewById(R.id.txtFrom).setBackgroundResource(from ? R.color.tbluebuttonselected : R.color.tbluebuttonnotselected);
		rootView.findViewById(R.id.txtTo).setBackgroundResource(from ? R.color.tbluebuttonnotselected : R.color.tbluebuttonselected);
		RadioButton radio = (RadioButton) rootView.findViewById(R.id.radioCurrentLocation);
		radio.setVisibility(from ? View.VISIBLE : View.GONE);
		radio.setChecked(useCurrentLocation);

		// Example: with From area A picked, A is left out; with current location and no area,
		// origin is null and equals(null) is false, so nothing is left out; otherwise originId is
		// left out.
		String origin = fromArea != null ? fromArea.AreaID : useCurrentLocation ? null : originId;
		Area picked = from ? fromArea : toArea;
		ArrayList<Area> list = new ArrayList<Area>();
		for (Area area : areas)
			if (from || !area.AreaID.equals(origin))
				list.add(area);
		adapterAreas = new AdapterListAreas(getActivity(), list);
		// indexOf gives -1 when nothing is picked or the pick was filtered out, and that -1 is
		// passed on to the adapter.
		adapterAreas.setCurrentSelectedRow(list.indexOf(picked));
		((ListView) rootView.findViewById(R.id.listAreas)).setAdapter(adapterAreas);

		adapterEdges = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		if (!from && toArea != null && toArea.Edges != null)
			for (Edge edge : toArea.Edges)
				adapterEdges.add(edge.getNameLocale());
		ListView listEdges = (ListView) rootView.findViewById(R.id.listEdges);
		listEdges.setAdapter(adapterEdges);
		// Hidden in step 1, and also whenever the To area has no edges.
		listEdges.setVisibility(adapterEdges.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
