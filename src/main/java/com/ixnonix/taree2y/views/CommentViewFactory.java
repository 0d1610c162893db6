/*
 * Binds one SegmentComments onto a comment row. It fills in the user name, the comment text in
 * txtCompetitionType, an "ago" time from TimeTools in txtCompetitionTime, and an optional photo
 * that Picasso loads and that opens ActivityPhotoView on tap.
 */
package com.ixnonix.taree2y.views;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.activities.ActivityPhotoView;
import com.ixnonix.taree2y.tools.TimeTools;
import com.squareup.picasso.Picasso;

import openlanes.servicesmodels.SegmentComments;
import openlanes.ui.R;

/**
 * Fills a comment row: who wrote it, when, the text and its photo, which opens full size on tap.
 */
public class CommentViewFactory {

	public static void fillCommentViewWithData(final View commentView, final SegmentComments comment) {
		((TextView) commentView.findViewById(R.id.txtUserName)).setText(comment.UserName);
		((TextView) commentView.findViewById(R.id.txtCompetitionType)).setText(comment.Comment);
		((TextView) commentView.findViewById(R.id.txtCompetitionTime)).setText(
				TimeTools.getCurrentTimeDiff(true, comment.DateTimeLong, commentView.getContext()));
		ImageView photo = (ImageView) commentView.findViewById(R.id.imageView1);
		// With no photo address, the image is hidden and no tap handler is set, so the method ends
		// here.
		if (comment.PhotoURL == null || comment.PhotoURL.isEmpty()) {
			photo.setVisibility(View.GONE);
			return;
		}
		// Visibility is set in both branches, so a view this method hid earlier shows again for a
		// comment with a photo.
		photo.setVisibility(View.VISIBLE);
		Picasso.with(commentView.getContext()).load(comment.PhotoURL).into(photo);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ActivityPhotoView.class);
				// ActivityPhotoView reads the photo address under key_image_url.
				intent.putExtra("key_image_url", comment.PhotoURL);
				v.getContext().startActivity(intent);
			}
		});
	}
}
