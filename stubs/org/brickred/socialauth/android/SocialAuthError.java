// Stand-in for the SocialAuth Android adapter's error type.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
