// Stand-in for Google Analytics hit builders: the hit is dropped, so its values are not kept.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		public EventBuilder setCategory(String category) {
			return this;
		}

		public EventBuilder setAction(String action) {
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<>();
		}
	}
}
