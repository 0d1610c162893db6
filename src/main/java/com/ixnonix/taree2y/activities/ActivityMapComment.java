/*
 * Lets the user type a comment and post it with a map point. onCreate wires the send button to
 * send. send trims and checks the text, then takes the point from the intent or, failing that,
 * from the current fix of GlobalLocationListener. It then queues a Volley POST on the
 * application's request queue. On success it shows a toast and closes the screen; on failure it
 * shows a toast and keeps the typed text, so the user can send again.
 */
package com.ixnonix.taree2y.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.util.HashMap;
import java.util.Map;

import openlanes.ui.R;
import openlanes.ui.Taree2yApplication;

/**
 * A comment about the point in "key_location", or else the current place ("key_current_geo" names
 * it); the server files it under the street nearest that point.
 */
public class ActivityMapComment extends SmartActivity {
    private EditText edtComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_map_comment);
        if (getIntent().hasExtra("key_current_geo"))
            setTitle(getIntent().getStringExtra("key_current_geo"));
        edtComment = (EditText) findViewById(R.id.edtComment);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimming first means a comment of only spaces counts as empty and is refused with a
        // toast.
        final String comment = edtComment.getText().toString().trim();
        if (comment.isEmpty()) {
            Logger.showToast(getString(R.string.comment_empty), this);
            return;
        }
        // An explicit point in the intent takes priority over the device location.
        LatLng point = getIntent().getParcelableExtra("key_location");
        if (point == null) {
            Location fix = GlobalLocationListener.getInstance(this).getCurrentLocationObject();
            // Without a fix there is no point to attach, so nothing is sent and the screen stays
            // open.
            if (fix == null) {
                Logger.showToast(getString(R.string.comment_no_location), this);
                return;
            }
            point = new LatLng(fix.getLatitude(), fix.getLongitude());
        }
        // A final copy is needed because the anonymous request reads the point later, when Volley
        // builds the request body in getParams.
        final LatLng at = point;
        StringRequest request = new StringRequest(Request.Method.POST, ServicesUrls.SERVICE_POST_COMMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.showToast(getString(R.string.comment_sent), ActivityMapComment.this);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.showToast(getString(R.string.comment_failed), ActivityMapComment.this);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A guest sends the user field with an empty value rather than leaving it out.
                params.put("user", LoginConst.isLoggedIn() ? LoginConst.loginResult.UserId : "");
                params.put("comment", comment);
                params.put("lat", String.valueOf(at.latitude));
                params.put("lng", String.valueOf(at.longitude));
                return params;
            }
        };
        Taree2yApplication.getApplication().getRequestQueue().add(request);
    }
}
