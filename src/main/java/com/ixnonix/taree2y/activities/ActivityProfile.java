/*
 * Hosts the profile screen and attaches the profile fragment to the outer container only on first
 * creation, since a restored activity gets it back from the fragment manager.
 */
package com.ixnonix.taree2y.activities;

import openlanes.ui.R;

public class ActivityProfile extends SmartActivity
{
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_profile);
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.outerContainer, new FgmtProfile()).commit();
        }
    };
}
