// Stand-in for the Facebook SDK's Graph response: no request is sent, so none is ever made.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	public JSONObject getJSONObject() {
		return null;
	}
}
