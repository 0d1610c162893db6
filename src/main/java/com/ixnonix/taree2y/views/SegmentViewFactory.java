/*
 * Fills a segment row view with street names, report time, speed and a state label, drawable and
 * background chosen by SpeedConverter from the speed and a danger flag. The Segment overload reads
 * these values from the model and passes false for the flag.
 */
package com.ixnonix.taree2y.views;

import android.view.View;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.SpeedConverter;
import com.ixnonix.taree2y.tools.SpeedStateModel;

import openlanes.servicesmodels.Segment;
import openlanes.ui.R;

public class SegmentViewFactory {
	
	public static void fillSegmentViewWithSegment(View segmentView, Segment segmentData) {
				
		// Integer.parseInt throws NumberFormatException if the average speed string is not a whole
		// number.
		fillSegmentViewWithData(segmentView, segmentData.getNameLocale(), 
				segmentData.getMainStreetNameLocale(), 
				segmentData.getLatestReportString(), 
				Integer.parseInt(segmentData.getAvgSpeed()), false);
	}
	
	public static void fillSegmentViewWithData(View segmentView, 
			String streetName, String toStreetName, String time, int speed, final boolean isDanger) {
		
		// A null view makes this a no-op.
		if (segmentView != null) {
			SpeedStateModel speedModel = SpeedConverter.getStateModelFromSpeed(speed, isDanger);			
			String stateString = segmentView.getResources().getString(speedModel.stateStringId);
			
			TextView txtStrName = (TextView) segmentView.findViewById(R.id.txtCompetitionType);
			txtStrName.setText(toStreetName);
			
			TextView txtToStrName = (TextView) segmentView.findViewById(R.id.chkboxBad);
			// With a non-empty toStreetName the second line reads the localized "at" word followed
			// by streetName; otherwise it shows streetName alone.
			if (toStreetName != null && !toStreetName.equals("")) {
				txtToStrName.setText(segmentView.getContext().getString(R.string.at) + " " + streetName);				
			}
			else {
				txtToStrName.setText(streetName);
			}
			TextView txtTime = (TextView) segmentView.findViewById(R.id.chkboxokay);
			txtTime.setText(time);				
			
			TextView txtState = (TextView) segmentView.findViewById(R.id.chkboxGood);
			txtState.setText(stateString);
			
			TextView txtStateDrawable = (TextView) segmentView.findViewById(R.id.txtPrizeSpecs);
			// A speed of zero or less clears the number and hides the time; INVISIBLE keeps the
			// time's space in the layout.
			if (speed > 0) {
				txtStateDrawable.setText("" + speed);
				txtTime.setVisibility(View.VISIBLE);
			}
			else {				
				txtStateDrawable.setText("");
				txtTime.setVisibility(View.INVISIBLE);
			}
			txtStateDrawable.setBackgroundResource(speedModel.statedrawableId );
			
			View backgroundView = segmentView.findViewById(R.id.view1);
			backgroundView.setBackgroundResource(speedModel.stateBackgroundId);
		}
	}
}
