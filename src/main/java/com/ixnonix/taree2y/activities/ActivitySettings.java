/*
 * Shows the settings screen with a titled action bar and attaches the settings fragment once; when
 * savedInstanceState is non-null, the fragment manager restores it instead.
 */
package com.ixnonix.taree2y.activities;

import openlanes.ui.R;

public class ActivitySettings extends SmartActivity {



    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_settings);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.lytContainer, new FgmtSettings()).commit();

        }

    }






}
