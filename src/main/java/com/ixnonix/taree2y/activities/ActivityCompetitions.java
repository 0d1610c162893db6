package com.ixnonix.taree2y.activities;

public class ActivityCompetitions extends SmartActivity {
}
