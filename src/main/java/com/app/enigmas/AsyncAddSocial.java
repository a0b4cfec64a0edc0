/*
 * Sends a user id together with Facebook and Twitter account strings to the server's addsocial
 * endpoint on a background thread, then logs the raw reply. The constructor captures all three
 * values, doInBackground builds and posts a URL-encoded form, and onPostExecute runs on the UI
 * thread with whatever string came back.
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

public class AsyncAddSocial extends AsyncTask<Void, Void, String> {
	String json = "";
	String userid = "";
	String user_add_facebook_account = "";
	String user_add_twitter_account = "";
	

	public AsyncAddSocial(String id,String user_add_facebook_account,String user_add_twitter_account) 
	{
		this.userid = id;
		this.user_add_facebook_account = user_add_facebook_account;
		this.user_add_twitter_account = user_add_twitter_account;
	}

	
	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(ConfigMain.SERVERIP
					+ "addsocial");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("api_key",
					ConfigMain.APIKEY));
			nameValuePairs.add(new BasicNameValuePair(
					"user_id", userid));
			nameValuePairs.add(new BasicNameValuePair(
					"user_add_facebook_account", user_add_facebook_account));
			nameValuePairs.add(new BasicNameValuePair(
					"user_add_twitter_account", user_add_twitter_account));
			httppost.setEntity(new UrlEncodedFormEntity(
					nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			// The whole response body is read as text with no status-code check, so an error page
			// from the server is returned and logged like a normal reply.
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
