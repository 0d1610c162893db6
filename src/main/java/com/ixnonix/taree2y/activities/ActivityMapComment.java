package com.ixnonix.taree2y.activities;

public class ActivityMapComment extends SmartActivity {
}
