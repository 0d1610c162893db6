/*
 * Reuses the sign-in form for registration. The constructor sets the layout, the address, the keys
 * and the field ids, all before onCreateView reads them.
 */
package com.ixnonix.taree2y.activities;

import com.ixnonix.taree2y.services.utils.ServicesUrls;

import openlanes.ui.R;

public class FgmtSignUp extends FgmtSignIn {

	public FgmtSignUp() {
		layout = R.layout.layout_fragment_signup;
		url = ServicesUrls.SERVICE_REGISTER;
		keys = new String[] { "name", "email", "password" };
		fields = new int[] { R.id.editName, R.id.editEmail, R.id.editPassword };
	}
}
