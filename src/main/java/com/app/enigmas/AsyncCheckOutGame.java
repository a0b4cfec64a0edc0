/*
 * Uploads locally recorded challenge results to the server's userleveloffline endpoint and marks
 * them uploaded once the server accepts them. The list given to the constructor is turned into a
 * JSON array in onPreExecute on the UI thread, doInBackground posts that array as one form field,
 * and onPostExecute clears ConfigMain.isBGUpload and updates local rows through
 * ConfigMain.controller.
 */
package com.app.enigmas;

import android.os.AsyncTask;
import android.util.Log;

import com.app.Utils.ConfigMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCheckOutGame extends AsyncTask<Void, Void, String> {
	String json = "";

	/**
	 * Rebuilt in onPreExecute before each run; doInBackground only reads it, so an empty list is
	 * sent as "[]".
	 */
	JSONArray jarray_game = new JSONArray();

	/**
	 * Every entry is read by key: challenge_id, Games_GamesID, start_time, end_time, tipCount,
	 * differ and ip_address when building the upload, then productprimaryId and challenge_level
	 * when marking it done.
	 */
	ArrayList<HashMap<String, String>> AllChallengesPass = new ArrayList<HashMap<String, String>>();

	public AsyncCheckOutGame(
			ArrayList<HashMap<String, String>> AllChallengesPass) {
		this.AllChallengesPass = AllChallengesPass;

	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(ConfigMain.SERVERIP
					+ "userleveloffline");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("api_key",
					ConfigMain.APIKEY));

			nameValuePairs.add(new BasicNameValuePair("challenges",
					jarray_game.toString()));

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
		jarray_game = new JSONArray();
		try {
			for (int i = 0; i < AllChallengesPass.size(); i++) {

				JSONObject map = new JSONObject();
				// Index 1 of ConfigMain.User is sent as the user id of every entry.
				map.put("upc_user_id", ConfigMain.User[1].toString());
				map.put("upc_challenge_id", AllChallengesPass.get(i)
						.get("challenge_id").toString());
				map.put("upc_game_id", AllChallengesPass.get(i)
						.get("Games_GamesID").toString());
				map.put("upc_time_in", AllChallengesPass.get(i).get("start_time")
						.toString());
				map.put("upc_time_out", AllChallengesPass.get(i).get("end_time")
						.toString());

				// punishment minutes = tips used times the per-tip penalty
				int punishmentMinutes = Integer.parseInt(AllChallengesPass.get(i)
						.get("tipCount").toString())
						* Integer.parseInt(ConfigMain.User[18]);

				// The minutes are split into hours and minutes, e.g. 3 tips at a penalty of 25
				// gives 75, written as "01:15:00"; a non-numeric tipCount or penalty throws
				// NumberFormatException.
				map.put("upc_punishment",
						String.format("%02d:%02d:00", punishmentMinutes / 60, punishmentMinutes % 60));
				map.put("upc_time_total", AllChallengesPass.get(i).get("differ")
						.toString());
				map.put("upc_ip_address", AllChallengesPass.get(i).get("ip_address")
						.toString());

				jarray_game.put(map);

			}
			Log.w("transactiondetails", jarray_game.toString());
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.w("res", json);
		// Cleared on every outcome, so a failed upload is tried again later.
		ConfigMain.isBGUpload = false;
		try {
			// Only levels the server took are marked uploaded; the others stay pending.
			if (AllChallengesPass.size() > 0
					&& new JSONObject(result).getString("status").equalsIgnoreCase("success")) {
				for (int i = 0; i < AllChallengesPass.size(); i++) {
					// Each local row is found by productprimaryId and challenge_level, and its
					// upload flag is set to "0".
					ConfigMain.controller.updateGameUpload(AllChallengesPass
							.get(i).get("productprimaryId").toString(),
							AllChallengesPass.get(i).get("challenge_level")
									.toString(), "0");
				}
			}
		} catch (Exception e) {

		}
	}
}
