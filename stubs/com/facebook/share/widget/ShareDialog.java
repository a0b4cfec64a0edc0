// Stand-in for the Facebook SDK's share dialog: it shows nothing.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public ShareDialog(Activity activity) {
	}

	public void show(ShareLinkContent content) {
	}
}
