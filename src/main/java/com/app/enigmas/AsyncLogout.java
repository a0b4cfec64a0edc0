/*
 * Tells the server that a user has logged out by posting the api key and the given user id to the
 * logout endpoint on a background thread. The reply is only logged in onPostExecute, so callers
 * such as the session check go on without waiting for it.
 */
package com.app.enigmas;

import android.os.AsyncTask;
import android.util.Log;

import com.app.Utils.ConfigMain;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AsyncLogout extends AsyncTask<Void, Void, String> {
	String json = "";
	String userid = "";

	public AsyncLogout(String id) {
		this.userid = id;

	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "logout");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("api_key",
					ConfigMain.APIKEY));
			nameValuePairs.add(new BasicNameValuePair("user_id", userid));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			json = EntityUtils.toString(response.getEntity());

			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d("Result", "" + result);

	}

}
