/*
 * Asks the server, on a background thread, whether the current user's session is still valid, and
 * on a banned or logged-out answer shows a blocking message dialog whose OK button logs the user
 * out locally and on the server. doInBackground hands the request to UserBandApi.checkStatusApi
 * with the id from ConfigMain.User[1]; onPostExecute parses the reply and picks one of three
 * outcomes; dialogWrongAnswer builds the dialog and holds the logout sequence. The
 * NEW_ENIGMAS_ANDROID preferences and their editor are opened in the constructor and shared by all
 * of these steps.
 */
package com.app.enigmas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.Utils.ConfigMain;
import com.app.api.UserBandApi;

import org.json.JSONObject;

public class AsyncCheckSession extends AsyncTask<Void, Void, String> {
	Activity ctx;
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	SharedPreferences.Editor editorr;

	public AsyncCheckSession(Activity c) {
		this.ctx = c;
		// The Activity must be non-null here because preferences are opened at construction; it is
		// used again later to show the dialog and to finish.
		settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			UserBandApi ub = new UserBandApi();
			return ub.checkStatusApi(ConfigMain.User[1]);
		} catch (Exception e) {
			// Any failure becomes null, which onPostExecute treats as no answer and leaves
			// ConfigMain.isCheckStatus untouched.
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
		
		if (result != null) {
			try {
				JSONObject jResult = new JSONObject(result);
				// Cleared as soon as the reply parses as JSON, before any status is checked.
				ConfigMain.isCheckStatus = false;
				// The branches are tested in order: status banned, status logout, then the result
				// field; any other answer does nothing, and a reply without a result key throws at
				// the third test and is silently ignored.
				if (jResult.getString("status").toString()
						.equalsIgnoreCase("banned")) {
					editorr.putString("userBands", "false");
		            editorr.commit();
					dialogWrongAnswer(ctx.getResources().getString(R.string.banned));

				} else if (jResult.getString("status").toString()
						.equalsIgnoreCase("logout")) {
					dialogWrongAnswer(ctx.getResources().getString(R.string.userlogout));
				} else if (jResult.getString("result").toString()
						.equalsIgnoreCase("No user founds")) {

					editorr.putString("LOGINSuccess", "false");
		            editorr.commit();
					dialogWrongAnswer(ctx.getResources().getString(R.string.userlogout));
				}
			} catch (Exception e) {
			}

		}
	}

	@SuppressWarnings("deprecation")
	public void dialogWrongAnswer(String msg) {
		final Dialog d = new Dialog(ctx);
		Window window = d.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_game);
		// Not cancelable, and the cancel button is hidden below, so OK is the only way to close it
		// and every shown dialog ends in the logout sequence.
		d.setCancelable(false);

		TextView lblDialogGameHeader = (TextView) d
				.findViewById(R.id.lblDialogGameHeader);
		TextView lblDialogGameHeaderName = (TextView) d
				.findViewById(R.id.lblDialogGameHeaderName);
		TextView lblDialogGameDetail = (TextView) d
				.findViewById(R.id.lblDialogGameDetail);

		lblDialogGameHeader.setTypeface(ConfigMain.mTypeFaceLato);
		lblDialogGameHeaderName.setTypeface(ConfigMain.mTypeFaceLato,
				Typeface.BOLD);
		lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);

		lblDialogGameHeader.setBackgroundColor(Color.parseColor("#ef9191"));
		lblDialogGameHeader.setVisibility(View.GONE);
		lblDialogGameHeaderName.setVisibility(View.GONE);

		lblDialogGameDetail.setText(msg);

		TextView btnAccountDialogCancel = (TextView) d
				.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d
				.findViewById(R.id.btnAccountDialogOk);
		btnAccountDialogCancel.setVisibility(View.GONE);

		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato,
				Typeface.BOLD);
		btnAccountDialogOk
				.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnAccountDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		btnAccountDialogOk.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View arg0) {
				d.dismiss();
				try {
					// The server logout runs asynchronously and is not waited for; local cleanup
					// goes on at once. If user_id, user_un, user_password or LANGUAGE is absent,
					// the toString call throws and the empty catch skips every later step, so the
					// activity stays open.
					new AsyncLogout(settings.getString("user_id", null)
							.toString()).execute();
					ConfigMain.controller.deleteAll();
					ConfigMain.controller.deleteAllRanker();
					ConfigMain.controller.deleteAllTeam();

					// keep login name, password and language across the logout
					String u = settings.getString("user_un", null).toString();
					String p = settings.getString("user_password", null)
							.toString();
					String l = settings.getString("LANGUAGE", null).toString();

					editorr.putString("isLogin", "0");
					editorr.putString("user_un", u);
					editorr.putString("user_password", p);
					editorr.putString("LANGUAGE", l);
					editorr.commit();

					// Each of these preference files is emptied in full, whereas
					// NEW_ENIGMAS_ANDROID is not cleared, so its other keys, such as userBands or
					// LOGINSuccess, remain.
					SharedPreferences prefsUser = ctx.getSharedPreferences("User", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editorUser = prefsUser.edit();
			    	editorUser.clear();
			    	editorUser.commit();
			    	
			    	SharedPreferences prefscompareDate = ctx.getSharedPreferences("compareDate", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editorcompareDate = prefscompareDate.edit();
			    	editorcompareDate.clear();
			    	editorcompareDate.commit();
			    	
			    	SharedPreferences prefsnumlevel = ctx.getSharedPreferences("numlevel", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editornumlevel = prefsnumlevel.edit();
			    	editornumlevel.clear();
			    	editornumlevel.commit();
			    	
			    	SharedPreferences prefsCompleate = ctx.getSharedPreferences("Compleate", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editorCompleate = prefsCompleate.edit();
			    	editorCompleate.clear();
			    	editorCompleate.commit();
			    	
			    	SharedPreferences prefsDate = ctx.getSharedPreferences("Date", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editorDate = prefsDate.edit();
			    	editorDate.clear();
			    	editorDate.commit();
			    	
			    	SharedPreferences prefsLe = ctx.getSharedPreferences("Le", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editorLe = prefsLe.edit();
			    	editorLe.clear();
			    	editorLe.commit();
			    	
			    	SharedPreferences prefstips = ctx.getSharedPreferences("tips", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editortips = prefstips.edit();
			    	editortips.clear();
			    	editortips.commit();
			    	
			    	SharedPreferences prefsRankers = ctx.getSharedPreferences("Rankers", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editorRankers = prefsRankers.edit();
			    	editorRankers.clear();
			    	editorRankers.commit();
					
					ctx.finish();
					Intent intent = new Intent(ctx, SplashActivity.class);
					// The current activity is finished before the new one starts, and CLEAR_TOP
					// removes any activities above an existing SplashActivity in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		d.show();
	}
}
