// Stand-in for the SocialAuth Android adapter (Twitter sign-in and posts): no sign-in happens here; authorize reports cancel.
package org.brickred.socialauth.android;

import android.content.Context;
import org.brickred.socialauth.Profile;

public class SocialAuthAdapter {
	private final DialogListener listener;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void authorize(Context context, Provider provider) {
		listener.onCancel();
	}

	// Only reached after a sign-in, which never happens here: reports nothing.
	public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
	}

	// Only reached after a sign-in, which never happens here: posts and reports nothing.
	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
	}

	/**
	 * Only TWITTER, unlike the real enum's many providers.
	 */
	public enum Provider {
		TWITTER
	}
}
