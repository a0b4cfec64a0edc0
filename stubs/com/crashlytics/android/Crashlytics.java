// Stand-in for Crashlytics crash reports: the calls are dropped.
package com.crashlytics.android;

public class Crashlytics {
	public static void setUserIdentifier(String identifier) {
	}

	public static void setUserEmail(String email) {
	}

	public static void setUserName(String name) {
	}
}
