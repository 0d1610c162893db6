/*
 * Hosts the main-streets screen: it uses the competitions layout, shows a titled action bar and
 * attaches the main-streets fragment under the tag "op2".
 */
package com.ixnonix.taree2y.activities;

import openlanes.ui.R;

public class ActivityMainStreets extends SmartActivity
{

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_competitions);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.main_streets);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and a second add would duplicate it.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.lytContainer, new FgmtMainStreets(), "op2").commit();
        }
    };

}
