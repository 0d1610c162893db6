package com.ixnonix.taree2y.activities;

public class ActivitySplash extends SmartActivity {
}
