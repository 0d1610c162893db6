package com.ixnonix.taree2y.activities;

public class ActivityHelp extends SmartActivity {
	public void moveNextOrCloseIfLast() {
	}

	public void skipTutorial() {
	}
}
