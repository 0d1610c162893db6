/*
 * Shows one photo. The image URL is copied from the launching intent's extras into a new argument
 * bundle for a photo fragment, and that fragment is attached once, on first creation.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;

import openlanes.ui.R;

public class ActivityPhotoView extends SmartActivity {

    private static final String FRAGMENT_PHOTO_TAG = "photo_view_tag";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_photoview);
        if (savedInstanceState == null) {
            FgmtPhotoView fgmtPhoto = new FgmtPhotoView();
            Bundle activityBundle = getIntent().getExtras();
            // With no extras the fragment is never attached and the container stays empty; if the
            // key_image_url key is missing, the fragment gets a null URL.
            if (activityBundle != null) {
                Bundle b = new Bundle();
                String url = activityBundle.getString("key_image_url");
                b.putString("key_image_url", url);
                fgmtPhoto.setArguments(b);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fgmtPhoto, FRAGMENT_PHOTO_TAG).commit();
            }


        }
    }

}
