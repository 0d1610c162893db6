/*
 * Collects form fields and sends them for sign-in. Four fields drive the form: the layout, the
 * service address, the parameter keys and the matching field ids, paired by index. A subclass may
 * replace them before onCreateView. A tap checks every field, disables the button and hands the
 * parameters to LoginService.sign. Only a refusal comes back here: it re-enables the button and
 * shows the server's message or a general one.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.FontTools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import openlanes.ui.R;

/**
 * Sends the filled fields to the server; ActivitySign closes on the registered result that
 * LoginService broadcasts. FgmtSignUp is the same form with a name and another address.
 */
public class FgmtSignIn extends Fragment {
	/**
	 * keys and fields must be the same length; keys[i] names the value taken from field fields[i].
	 */
	int layout = R.layout.layout_fragment_signin;
	String url = ServicesUrls.SERVICE_LOGIN;
	String[] keys = { "email", "password" };
	int[] fields = { R.id.editEmail, R.id.editPassword };
	private View btnSend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(layout, container, false);
		FontTools.SetFonts(view);
		btnSend = view.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				for (int i = 0; i < fields.length; i++) {
					String value = ((EditText) view.findViewById(fields[i])).getText().toString().trim();
					// The first empty field stops the loop, so nothing is sent and the button
					// stays enabled.
					if (value.isEmpty()) {
						Logger.showToast(getString(R.string.fill_all_fields), getActivity());
						return;
					}
					params.put(keys[i], value);
				}
				// Stays disabled until onRefused runs, so repeated taps cannot send the same form
				// again meanwhile.
				btnSend.setEnabled(false);
				LoginService.sign(getActivity().getApplicationContext(), url, params, onRefused);
			}
		});
		return view;
	}

	private final Response.ErrorListener onRefused = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (getActivity() == null)
				return;
			btnSend.setEnabled(true);
			String message = getString(R.string.sign_error);
			try {
				// The refusal body is read as UTF-8 JSON, and its Message field replaces the
				// general text.
				message = new JSONObject(new String(error.networkResponse.data, "UTF-8")).getString("Message");
			} catch (Exception e) {
				// no answer from the server: the general message stays
			}
			Logger.showToast(message, getActivity());
		}
	};
}
