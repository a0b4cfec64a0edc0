// Stand-in for the Facebook SDK's access token: nobody is signed in here.
package com.facebook;

public class AccessToken {
	/**
	 * Always null, even after a login; the SDK returns the current token.
	 */
	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
