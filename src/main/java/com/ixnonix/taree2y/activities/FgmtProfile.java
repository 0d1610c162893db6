/*
 * Builds the profile panel for the user in LoginConst.loginResult, so a user must be logged in
 * before this fragment is created. Picasso loads the avatar from the user image address, with a
 * default placeholder. A Volley GET fetches the details, and its JSON fills the name, the email
 * and the comment and favourite counts. A failed request, and a reply that is not JSON or lacks a
 * field, both end in the same error toast.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.services.utils.VolleyServices;
import com.ixnonix.taree2y.tools.FontTools;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import openlanes.ui.R;

/**
 * The logged-in user's avatar and details as the server holds them.
 */
public class FgmtProfile extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.layout_fragment_profile, container, false);
		FontTools.SetFonts(view);
		String id = LoginConst.loginResult.UserId;
		// String.format puts the user id into the image address pattern; the same id fills the
		// user service address below.
		Picasso.with(getActivity()).load(String.format(ServicesUrls.SERVICE_GET_USER_IMAGE, id))
				.placeholder(R.drawable.avatar_default).into((ImageView) view.findViewById(R.id.imgAvatar));
		VolleyServices.get(String.format(ServicesUrls.SERVICE_GET_USER, id),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply may arrive after the fragment is detached, when getString and
						// the toast would have no activity, so it is dropped.
						if (getActivity() == null)
							return;
						try {
							JSONObject user = new JSONObject(response);
							((TextView) view.findViewById(R.id.txtName)).setText(user.getString("name"));
							((TextView) view.findViewById(R.id.txtEmail)).setText(user.getString("email"));
							((TextView) view.findViewById(R.id.txtComments)).setText(
									getString(R.string.profile_comments, user.getInt("CommentCount")));
							((TextView) view.findViewById(R.id.txtFavourites)).setText(
									getString(R.string.profile_favourites, user.getInt("FavouriteCount")));
						} catch (Exception e) {
							Logger.showToast(getString(R.string.profile_error), getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null)
							Logger.showToast(getString(R.string.profile_error), getActivity());
					}
				});
		return view;
	}
}
