/*
 * Shows the competitions fetched from the server as a list. onCreate requests the competitions
 * service through VolleyServices, and the response listener parses the reply as a JSON array with
 * Gson. It then adds one inflated row per element to the container. Each row shows the localized
 * name and a prize line that joins the localized prize with the time left until the end date.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.services.utils.VolleyServices;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.TimeTools;

import openlanes.servicesmodels.Competition;
import openlanes.ui.R;

/**
 * The competitions still open, each with its prize and the time left.
 */
public class ActivityCompetitions extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_competitions);
		getSupportActionBar().setTitle(R.string.competitions);
		// Final so that the anonymous listener can still add rows to it when the request
		// completes.
		final ViewGroup container = (ViewGroup) findViewById(R.id.lytContainer);
		VolleyServices.get(ServicesUrls.SERVICE_GET_COMPETITIONS, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Rows are appended in the order of the JSON array; an empty array leaves the
				// container empty.
				for (Competition c : new Gson().fromJson(response, Competition[].class)) {
					View row = getLayoutInflater().inflate(R.layout.layout_row_competition, container, false);
					FontTools.SetFonts(row);
					((TextView) row.findViewById(R.id.txtCompetitionType)).setText(c.getNameLocale());
					((TextView) row.findViewById(R.id.txtCompetitionTime)).setText(getString(R.string.competition_prize,
							c.getPrizeLocale(), TimeTools.getCurrentTimeDiff(false, c.EndDateLong, ActivityCompetitions.this)));
					container.addView(row);
				}
			}
		}, null);
	}
}
