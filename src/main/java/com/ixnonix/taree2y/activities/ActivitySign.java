/*
 * Lets the user switch between sign-in and sign-up fragments with a radio group, and closes itself
 * when a login-result broadcast reports a valid, registered user. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it listens for the activity's whole life. Each
 * fragment is created on its first selection and cached in a field, so later toggles replace the
 * container with the same instance.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioGroup;

import com.ixnonix.taree2y.login.LoginConst;

import openlanes.ui.R;

public class ActivitySign extends SmartActivity {
    private RadioGroup group;
    private FgmtSignIn fgmtSignin;
    FgmtSignUp fgmtSignup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceiveLoginResult,
                new IntentFilter("openlanes.ui.LOGIN_RECEIVED"));

        setContentView(R.layout.layout_activity_sign);
        group = (RadioGroup) findViewById(R.id.groupSign);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioSignIn) {
                    if (fgmtSignin == null)
                        fgmtSignin = new FgmtSignIn();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fgmtSignin, "fgmtSignin").commit();
                } else if (checkedId == R.id.radioSignUp) {
                    if (fgmtSignup == null)
                        fgmtSignup = new FgmtSignUp();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fgmtSignup, "fgmtSignup").commit();
                }


            }
        });

        // Checking sign-in here fires the listener set just above, so the sign-in fragment is
        // shown at start; the listener must be in place before this call.
        group.check(R.id.radioSignIn);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onReceiveLoginResult);

    }

    private BroadcastReceiver onReceiveLoginResult = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored, and a missing key_isvalid reads as false.
            if (intent != null && intent.getExtras() != null) {
                boolean isValid = intent
                        .getBooleanExtra("key_isvalid", false);
                // The broadcast only says the login was valid; the shared LoginConst.loginResult
                // must also mark the user as registered, otherwise the screen stays open.
                if (isValid && LoginConst.loginResult != null
                        && LoginConst.loginResult.isRegistered) {
                    // now finish the sign in activity
                    ActivitySign.this.finish();
                }
            }
        }
    };
}
