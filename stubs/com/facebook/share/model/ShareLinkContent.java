// Stand-in for the Facebook SDK's link share content: nothing is shared here, so its values are dropped.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	public static class Builder {
		public Builder setContentTitle(String title) {
			return this;
		}

		public Builder setContentDescription(String description) {
			return this;
		}

		public Builder setContentUrl(Uri url) {
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent();
		}
	}
}
