/*
 * Shows the comments on the street or route, and holds the load helper that FgmtMaps and
 * FgmtSegmentsList also call. load fills a service address pattern with the host activity's route
 * id and queues a GET on the application's request queue. The list starts empty in onCreateView
 * and is refilled from the server on every resume.
 */
package com.ixnonix.taree2y.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.util.ArrayList;
import java.util.Arrays;

import openlanes.servicesmodels.SegmentComments;
import openlanes.ui.Taree2yApplication;

/**
 * The comments on the street or route of the activity's "key_route_id", reloaded on resume so a
 * comment sent meanwhile shows.
 */
public class FgmtStreetComments extends Fragment {
	private AdapterListComments adapter;

	/** GETs the address format filled with the activity's street or route id. */
	static void load(String format, Activity activity, Response.Listener<String> listener) {
		// The pattern needs one format placeholder, which receives the "key_route_id" extra of the
		// calling activity.
		Taree2yApplication.getApplication().getRequestQueue().add(new StringRequest(
				String.format(format, activity.getIntent().getStringExtra("key_route_id")), listener, null));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new AdapterListComments(getActivity(), new ArrayList<SegmentComments>());
		list.setAdapter(adapter);
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		load(ServicesUrls.SERVICE_GET_STREET_COMMENTS, getActivity(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Clearing first makes each resume replace the comments instead of appending
				// duplicates.
				adapter.clear();
				adapter.addAll(Arrays.asList(new Gson().fromJson(response, SegmentComments[].class)));
			}
		});
	}
}
