// Stand-in for Fabric, which starts crash reporting kits: the call is dropped.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	public static void with(Context context, Object... kits) {
	}
}
