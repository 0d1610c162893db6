package com.ixnonix.taree2y.reporting;

public class ReportingConstants {
	/** The segment the user is on, from the latest report's answer. */
	public static String lastSegId;
}
