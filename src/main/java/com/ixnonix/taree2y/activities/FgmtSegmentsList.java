/*
 * Lists a street's segments and keeps the activity's traffic bar in step with them. onCreateView
 * builds the list and requests the segments. onResponse replaces the list contents and flattens
 * the sub-segment speeds, distances and ids of every segment. Those flattened lists go to the
 * activity only when it shows no route. barRows is rebuilt on every reply, so a bar-click
 * broadcast, which carries a sub-segment index, can scroll to the row holding it. Tapping a row
 * asks the activity to show that segment on the map.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.views.SegmentViewFactory;

import java.util.ArrayList;
import java.util.Arrays;

import openlanes.servicesmodels.Segment;
import openlanes.ui.R;

/**
 * The segments of the activity's street or route. The traffic bar shows their sub-segments
 * (without a route they are handed to the activity here); barRows gives each one's row.
 */
public class FgmtSegmentsList extends Fragment {
	private ListView list;
	private final ArrayList<Segment> segments = new ArrayList<Segment>();
	/**
	 * Null until the first reply; until then, a bar click's index is used as the row itself.
	 */
	private ArrayList<Integer> barRows;

	private BroadcastReceiver onBarClick = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getIntExtra(ActivityStreet.KEY_CURLOC_INDEX, 0);
			// Example: if segment 0 has 3 speeds and segment 1 has 2, barRows is [0,0,0,1,1], so
			// index 3 selects row 1.
			list.setSelection(barRows == null ? index : barRows.get(index));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(getActivity());
		list.setAdapter(new EnhancedArrayAdapter<Segment>(getActivity(), 0, segments) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is inflated fresh on every call, without reusing convertView.
				View row = getActivity().getLayoutInflater().inflate(R.layout.layout_row_segment, parent, false);
				FontTools.SetFonts(row);
				SegmentViewFactory.fillSegmentViewWithSegment(row, getItem(position));
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Segment s = segments.get(position);
				((ActivityStreet) getActivity()).NotifiyGoToMap(new LatLng(s.Latitude, s.Longitude), s.getNameLocale(), true);
			}
		});
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onBarClick,
				new IntentFilter(ActivityStreet.ACTION_RECEIVED_SEGMENT_CLICK));
		FgmtStreetComments.load(ServicesUrls.SERVICE_GET_STREET_SEGMENTS, getActivity(), onResponse);
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onBarClick);
	}

	private Response.Listener<String> onResponse = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			ActivityStreet activity = (ActivityStreet) getActivity();
			if (activity == null)
				return;
			// The adapter wraps this same list, so refilling it in place and notifying is enough
			// to redraw.
			segments.clear();
			segments.addAll(Arrays.asList(new Gson().fromJson(response, Segment[].class)));
			((EnhancedArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
			ArrayList<Integer> speeds = new ArrayList<Integer>(), distances = new ArrayList<Integer>();
			ArrayList<String> ids = new ArrayList<String>();
			barRows = new ArrayList<Integer>();
			for (int row = 0; row < segments.size(); row++) {
				Segment s = segments.get(row);
				// One barRows entry per speed keeps its indexes aligned with the speeds list
				// handed to the activity.
				for (int speed : s.getSegmentsSpeeds()) {
					speeds.add(speed);
					barRows.add(row);
				}
				distances.addAll(s.getSegmentDistances());
				ids.addAll(s.SegIDs);
			}
			if (activity.getCurrentRoute() == null) {
				activity.updateDistances(distances);
				activity.updateSegIDs(ids);
				// indexOf gives -1 when the last reported segment id is not on this street.
				activity.updateCurlocIndex(ids.indexOf(ReportingConstants.lastSegId));
				activity.updateSpeeds(speeds);
			}
		}
	};
}
