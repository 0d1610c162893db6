/*
 * Shows NotificationNew items as rows with a photo that Picasso loads from the item's URL, the
 * message text, and a time relative to now. The small comment icon beside the time goes to the
 * right for an Arabic locale and to the left for any other locale. Each row is inflated fresh from
 * layout_row_notifications.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.TimeTools;
import com.squareup.picasso.Picasso;

import java.util.List;

import openlanes.servicesmodels.NotificationNew;
import openlanes.ui.R;

public class AdapterNotifications extends EnhancedArrayAdapter<NotificationNew> {

	
	private Context mContext;
	private List<NotificationNew> mVals;
	public AdapterNotifications(Context context, List<NotificationNew> vals) {
		// The super constructor gets layout_row_route, but getView inflates
		// layout_row_notifications itself without calling super.
		super(context,R.layout.layout_row_route, vals);
		mVals=vals;
		mContext=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NotificationNew currentData=mVals.get(position);
		
		LayoutInflater	inflater		=	(LayoutInflater)
         mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView 	=	inflater.inflate(R.layout.layout_row_notifications, null);
		
		FontTools.SetFonts(convertView);
		
		ImageView notificationImageView	=	(ImageView) convertView.findViewById(R.id.imageView1); 
		TextView txtComment	=	(TextView) convertView.findViewById(R.id.txtCompetitionType);
		TextView txtTime	=	(TextView) convertView.findViewById(R.id.txtCompetitionTime);
		
		// Picasso loads the image in the background and puts it into the view when it arrives, so
		// getView returns without waiting.
		Picasso.with(mContext).load(currentData.getPhotoURL())
		.into(notificationImageView);
		
		 // The compound drawable order is left, top, right, bottom, so Arabic places the icon on
		 // the right for right-to-left reading.
		 if(LocalizationTools.isArabicLocale(mContext))
         	txtTime.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.commentsmall, 0);
         else
        	 txtTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentsmall,0, 0, 0);

		
		
		txtComment.setText(currentData.getMessage());
		
		// The time text is built from the item's timestamp as a long, compared to the current time
		// by TimeTools.
		txtTime.setText(TimeTools.getCurrentTimeDiff(true, currentData.getDateTimeLong(),mContext));
		
		return convertView;
	}

}
