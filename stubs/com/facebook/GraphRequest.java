// Stand-in for the Facebook SDK's Graph request: it is never sent, so its callback never runs.
package com.facebook;

import android.os.Bundle;
import org.json.JSONObject;

public class GraphRequest {
	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest();
	}

	public void setParameters(Bundle parameters) {
	}

	public void executeAsync() {
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}
}
