/*
 * Backs an expandable list in which each group is a list of Segment items, headed by the
 * main-street name of its first segment. Child rows show the endpoint name, latest report, top
 * comment, comment count, a traffic bar with the current location, and a favourite star. setData
 * swaps in the whole grouped list and refreshes. Tapping the star sends an add or remove request
 * through VolleyServices; the ViewFlipper shows its second child while the request is pending, and
 * the callbacks flip it back, with a successful response toggling the stored Favourite flag and
 * redrawing the icon.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.services.utils.VolleyServices;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.views.DrawView;

import java.util.ArrayList;

import openlanes.servicesmodels.Segment;
import openlanes.ui.R;

public class AdapterMainRoads extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Starts empty so the group count is zero before setData; setData keeps the caller's list
	 * itself, so the caller's later changes show on the next refresh.
	 */
	private ArrayList<ArrayList<Segment>> mData = new ArrayList<ArrayList<Segment>>();


	public AdapterMainRoads(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<ArrayList<Segment>> data) {
		mData = data;
		notifyDataSetChanged();
	}


	/**
	 * Holds the child row's subviews in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public TextView 		txtRoadName;
		public TextView 		txtTime;
		public TextView 		txtLatestComment;
		public ImageView 		imgFavourite;
		public DrawView 		trafficBar;
		public TextView			txtCommentCount;
		public ViewFlipper flipperStar;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0 and hasStableIds returns false, so the list cannot track rows by id across
		// data changes.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final Segment currentModel = 	mData.get(groupPosition).get(childPosition);
		ViewHolder holder;
		// Only a new row is inflated and tagged; a recycled convertView must carry a ViewHolder
		// set by this method.
		if(convertView == null) {
			LayoutInflater inflater  = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.layout_row_mainstreet, parent, false);
			holder = new ViewHolder();
			holder.txtRoadName	=	(TextView) convertView.findViewById(R.id.txtRoadName);
			holder.txtTime		=	(TextView) convertView.findViewById(R.id.txtTime);
			holder.txtLatestComment	=	(TextView) convertView.findViewById(R.id.txtLatestComment);
			holder.imgFavourite  = (ImageView) convertView.findViewById(R.id.imgShare);
			holder.trafficBar=(DrawView) convertView.findViewById(R.id.trafficbar);
			holder.txtCommentCount =(TextView)convertView.findViewById(R.id.txtCommentCount);
            holder.flipperStar = (ViewFlipper)convertView.findViewById(R.id.lytImgFavourite);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FontTools.SetFonts(convertView);

		holder.txtRoadName.setText(currentModel.getEndpointNameLocale());
		// A null report or the value "0" hides the time text.
		if(currentModel.LatestReportStr==null || currentModel.LatestReportStr.equals("0"))
			holder.txtTime.setVisibility(View.INVISIBLE);
		else
		{
			holder.txtTime.setText(currentModel.getLatestReportStringStr());
			holder.txtTime.setVisibility(View.VISIBLE);
		}
		String s = currentModel.getTopComment();
		if(s==null || s.trim().equals(""))
			holder.txtLatestComment.setVisibility(View.INVISIBLE);
		else
		{
			holder.txtLatestComment.setText("\""+currentModel.getTopComment()+"\"");
			holder.txtLatestComment.setVisibility(View.VISIBLE);
		}

		holder.trafficBar.setSpeedsStringList(currentModel.getSegSpeeds());
		holder.trafficBar.setDistances(currentModel.getSegmentDistances());
		int index=currentModel.getIndexSegmentID(ReportingConstants.lastSegId);
		holder.trafficBar.setCurLocIndex(index);
		holder.trafficBar.invalidate();
		// The comment count arrives as a string; a null or non-numeric value makes parseInt throw,
		// the catch leaves 0, and the badge is hidden. For example "3" shows "3", while "abc"
		// hides it.
		int nCommentCount=0;
		try
		{
			nCommentCount=Integer.parseInt(currentModel.getCommentCount());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		if(nCommentCount>0)
		{
			holder.txtCommentCount.setText(currentModel.getCommentCount());
			holder.txtCommentCount.setVisibility(View.VISIBLE);
		}
		else
			holder.txtCommentCount.setVisibility(View.INVISIBLE);

		// Recycled rows are made visible again on every bind.
		holder.imgFavourite.setVisibility(View.VISIBLE);




        if(mData.get(groupPosition).get(childPosition).Favourite == 1)
        {
            holder.imgFavourite.setImageResource(R.drawable.ic_action_important);
        }
        else
        {
            holder.imgFavourite.setImageResource(R.drawable.ic_action_not_important);
        }
        // Final copy of the holder so the anonymous listeners can reach the row's views.
        final ViewHolder viewHolder = holder;
		holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			// The flipper shows its second child until the request answers, and both callbacks set
			// it back to the first.
			viewHolder.flipperStar.setDisplayedChild(1);
			// The flag is read at click time: 0 asks to add the favourite, anything else asks to
			// remove it.
			VolleyServices.addToFavourite(currentModel.getMainStreetId(), currentModel.Favourite == 0, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
                    int oldFavourite=0;
                    viewHolder.flipperStar.setDisplayedChild(0);
					// Only a response of "1" toggles the stored flag. The flipper goes back to
					// child 0 and the icon is redrawn from the stored flag in every case.
					if (response.equals("1")) {
                        oldFavourite = mData.get(groupPosition).get(childPosition).Favourite;
						// toggle the favourite flag
						mData.get(groupPosition).get(childPosition).Favourite = (oldFavourite==0)?1:0;
                    }
					if( mData.get(groupPosition).get(childPosition).Favourite == 1)
					{
						viewHolder.imgFavourite.setImageResource(R.drawable.ic_action_important);
					}
					else
					{
						viewHolder.imgFavourite.setImageResource(R.drawable.ic_action_not_important);
					}

				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On error only the flipper is reset; the Favourite flag and icon stay as they
					// were.
					viewHolder.flipperStar.setDisplayedChild(0);
				}
			});
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group headers are inflated fresh on each call without reusing convertView.
		TextView view = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.layout_row_areas_group, parent, false);
		// Each group needs at least one segment, because get(0) on an empty group throws
		// IndexOutOfBoundsException.
		view.setText(mData.get(groupPosition).get(0).getMainStreetNameLocale());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
