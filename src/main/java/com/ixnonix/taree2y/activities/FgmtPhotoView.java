/*
 * Shows one remote image. onCreateView makes a bare ImageView and lets Picasso load the URL from
 * the arguments into it asynchronously, so the view is returned before the image arrives.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The image at "key_image_url", fitted to the screen.
 */
public class FgmtPhotoView extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		Picasso.with(getActivity()).load(getArguments().getString("key_image_url")).into(image);
		return image;
	}
}
