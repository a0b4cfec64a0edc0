/*
 * Downloads challenge data on a background thread while a non-cancelable progress dialog is shown,
 * then applies it on the UI thread. The game settings from the reply are copied into
 * ConfigMain.User slots 8 to 25 and persisted through Utility.setShareValues. The challenge table
 * in ConfigMain.controller is then rebuilt, and the player's count of passed levels is reapplied.
 * The task ends by calling UpdateAccount on the activity, which it treats as a MainActivity. Any
 * Exception during the update is swallowed, and the dialog is dismissed in every case.
 */
package com.app.enigmas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.api.UpdateChallengeApi;
import com.app.customView.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncUpdateChallenge extends AsyncTask<Void, Void, String>{

	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	SharedPreferences.Editor editorr;
	
	int playedCount = 0;
	 
	 /**
	  * Holds the rows reread after insertion, where index i is the i-th row in the order
	  * getAllChallengesData returns them.
	  */
	 ArrayList<HashMap<String, String>> AllChallengesDATA = new ArrayList<HashMap<String, String>>();
	
	CustomProgressDialog dialog;
	
	Activity ctx;
	
	/**
	 * The dialog is shown here rather than in onPreExecute, so the task must be constructed on the
	 * UI thread. Because it cannot be cancelled, the user is blocked until onPostExecute dismisses
	 * it.
	 */
	public AsyncUpdateChallenge(Activity ctx){
		this.ctx = ctx;
		dialog = new CustomProgressDialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		dialog.setCancelable(false);
		dialog.show();	
		
		settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// If the API call throws, Data stays null and onPostExecute skips all processing.
		String Data = null;
		try {
		UpdateChallengeApi updateChallege = new UpdateChallengeApi();
		Data = updateChallege.challengeApi();
		} catch (Exception e) {
			
		}
		return Data;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			try {
				JSONObject jResult=new JSONObject(result);
				// Only a status of "success", in any letter case, goes on; any other status leaves
				// the stored data untouched.
				if(jResult.getString("status").toString().equalsIgnoreCase("success")){
					JSONArray jArrayGame = new JSONArray(jResult.getString("game"));
					
					
					// Only the first element of the game array is read. An empty array throws
					// before any slot is written.
					ConfigMain.User[8] = jArrayGame.getJSONObject(0).getString("game_rules_en");
					ConfigMain.User[9] = jArrayGame.getJSONObject(0).getString("game_rules_pt");
					ConfigMain.User[10] = jArrayGame.getJSONObject(0).getString("game_rules_es");
					ConfigMain.User[11] = jArrayGame.getJSONObject(0).getString("game_email_support_en");
					ConfigMain.User[12] = jArrayGame.getJSONObject(0).getString("game_email_support_pt");
					ConfigMain.User[13] = jArrayGame.getJSONObject(0).getString("game_email_support_es");
					ConfigMain.User[14] = jArrayGame.getJSONObject(0).getString("game_instructions_en");
					ConfigMain.User[15] = jArrayGame.getJSONObject(0).getString("game_instructions_pt");
					ConfigMain.User[16] = jArrayGame.getJSONObject(0).getString("game_instructions_es");
					ConfigMain.User[17] = jArrayGame.getJSONObject(0).getString("game_support_page_en");
					ConfigMain.User[18] = jArrayGame.getJSONObject(0).getString("game_punishment_time");
					ConfigMain.User[19] = jArrayGame.getJSONObject(0).getString("game_playday");
					ConfigMain.User[20] = jArrayGame.getJSONObject(0).getString("game_fb_msg_en");
					ConfigMain.User[21] = jArrayGame.getJSONObject(0).getString("game_fb_msg_pt");
					ConfigMain.User[22] = jArrayGame.getJSONObject(0).getString("game_fb_msg_es");
					ConfigMain.User[23] = jArrayGame.getJSONObject(0).getString("game_twit_msg_en");
					ConfigMain.User[24] = jArrayGame.getJSONObject(0).getString("game_twit_msg_pt");
					ConfigMain.User[25] = jArrayGame.getJSONObject(0).getString("game_twit_msg_es");
					
					// Persists the updated User array together with Rankers, so the new settings
					// outlive this process.
					Utility.setShareValues(ctx, ConfigMain.User, ConfigMain.Rankers);
					
					Log.w("update", ""+ConfigMain.User);
					
					JSONArray jArray =new JSONArray(jResult.getString("result"));
					// Every field of every entry is read before the table is wiped, so an entry that
					// lacks one throws here and the stored challenges and progress stay as they were.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jCheck = jArray.getJSONObject(i);
						jCheck.getString("total_tips");
						for (String field : new String[]{"id", "game_id", "level", "image"})
							jCheck.getString("challenge_" + field);
						for (String part : new String[]{"title", "answer", "subtitle", "tip1", "tip2", "tip3", "caption"})
							for (String lang : new String[]{"en", "pt", "es"})
								jCheck.getString("challenge_" + part + "_" + lang);
					}
					// The count must be read before deleteAll, because wiping the table also wipes
					// the passed-level state it counts.
					playedCount = ConfigMain.controller.passLevelCount();
					
					ConfigMain.controller.deleteAll();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jChallege=jArray.getJSONObject(i);
						
						// Each row gets server text for every language, the server's total_tips
						// and ConfigMain.ipAddress. Its progress columns are reset to fixed
						// defaults such as "0", "" and "no".
						ConfigMain.controller.insertAllChallenges(jChallege.getString("challenge_id").toString(), jChallege.getString("challenge_game_id").toString(),
								jChallege.getString("challenge_level").toString(), jChallege.getString("challenge_title_en").toString(), jChallege.getString("challenge_title_pt").toString(), jChallege.getString("challenge_title_es").toString(),
								jChallege.getString("challenge_answer_en").toString(), jChallege.getString("challenge_answer_pt").toString(), jChallege.getString("challenge_answer_es").toString(),
								jChallege.getString("challenge_subtitle_en").toString(), jChallege.getString("challenge_subtitle_pt").toString(), jChallege.getString("challenge_subtitle_es").toString(),
								jChallege.getString("challenge_tip1_en").toString(), jChallege.getString("challenge_tip1_pt").toString(), jChallege.getString("challenge_tip1_es").toString(),
								jChallege.getString("challenge_tip2_en").toString(), jChallege.getString("challenge_tip2_pt").toString(), jChallege.getString("challenge_tip2_es").toString(),
								jChallege.getString("challenge_tip3_en").toString(), jChallege.getString("challenge_tip3_pt").toString(), jChallege.getString("challenge_tip3_es").toString(), jChallege.getString("challenge_image").toString(), "0", "",
								"0", "0000-00-00 00:00:00", "no", "0","0","0","0","0",jChallege.getString("total_tips").toString(), ConfigMain.ipAddress, jChallege.getString("challenge_caption_en").toString(), jChallege.getString("challenge_caption_pt").toString(), jChallege.getString("challenge_caption_es").toString());
		
					}
					
					// Mark the first playedCount levels as passed again after the reload
					AllChallengesDATA = ConfigMain.controller.getAllChallengesData();
					// For example, if playedCount was 3, rows 0, 1 and 2 of the reloaded list are
					// set to "1". Progress is therefore restored by position in the list, not by
					// challenge id.
					for(int i = 0; i < playedCount; i++){
						
					ConfigMain.controller.updateGameLevel(AllChallengesDATA.get(i).get("productprimaryId").toString(), AllChallengesDATA.get(i).get("challenge_level").toString(), "1");
											
					}
					
					((MainActivity) ctx).UpdateAccount();
					
					
					Log.w("NN","NN");
			}
				
			}
			 catch (Exception e) {
			}

			
		}
		// Runs after success, after a null result and after any caught exception, so the blocking
		// dialog is always removed.
		dialog.dismiss();
		
		
	}
	
	
}
