/*
 * Screen where a signed-in user changes their password, followed by a forced sign-out. Tapping the
 * done label runs a chain of local checks: connectivity, field lengths, that the two new entries
 * match, and a hash of the current entry against the hash stored in preferences. Only when every
 * check passes does AsyncChangePassword post the new password to the server while a modal dialog
 * blocks the screen. After the server reports success, the new hash is stored, a logout request
 * starts, local tables and several preference files are cleared, and the user lands on a fresh
 * SignInActivity task.
 */
package com.app.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.customView.CustomProgressDialog;
import com.app.enigmas.AsyncLogout;
import com.app.enigmas.R;
import com.app.enigmas.SignInActivity;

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
import org.json.JSONObject;

public class ChangePasswordFragment extends FragmentActivity {
	Context ctx;
	TextView txtHeaderDone;
	 /**
	  * Shared by the click validation and the background task: settings supplies the stored
	  * password hash and user_id, and editorr writes the post-change values.
	  */
	 SharedPreferences settings;
	 SharedPreferences.Editor editorr;


	EditText txtPasswordIn, txtPasswordNew, txtPasswordConfirm;
	TextView lblPasswordMain, lblPasswordIn, lblPasswordNew,
			lblPasswordConfirm, btnChangePasswordDone;

	/**
	 * Name of the preference file that holds user_id, the password hash, user_un, LANGUAGE and
	 * isLogin.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";

	ImageView imgHeaderBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password_layout);
		ctx = this;

		 settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 editorr = settings.edit();

		Utility.hideKeyboard(this);

		txtHeaderDone = (TextView) findViewById(R.id.txtHeaderDone);
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);

		// The header Done label is hidden, so btnChangePasswordDone is the only way to submit.
		txtHeaderDone.setVisibility(View.INVISIBLE);
		imgHeaderBack.setImageResource(R.drawable.back);
		imgHeaderBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lblPasswordMain = (TextView) findViewById(R.id.lblPasswordMain);
		lblPasswordIn = (TextView) findViewById(R.id.lblPasswordIn);
		lblPasswordNew = (TextView) findViewById(R.id.lblPasswordNew);
		lblPasswordConfirm = (TextView) findViewById(R.id.lblPasswordConfirm);
		btnChangePasswordDone = (TextView) findViewById(R.id.btnChangePasswordDone);

		btnChangePasswordDone.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblPasswordMain.setTypeface(ConfigMain.mTypeFaceLato);
		lblPasswordIn.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblPasswordNew.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblPasswordConfirm.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);


		txtPasswordIn = (EditText) findViewById(R.id.txtPasswordIn);
		txtPasswordNew = (EditText) findViewById(R.id.txtPasswordNew);
		txtPasswordConfirm = (EditText) findViewById(R.id.txtPasswordConfirm);

		txtPasswordIn.setTypeface(ConfigMain.mTypeFaceLato);
		txtPasswordNew.setTypeface(ConfigMain.mTypeFaceLato);
		txtPasswordConfirm.setTypeface(ConfigMain.mTypeFaceLato);

		btnChangePasswordDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure, which shows its own toast and
				// sends nothing. For example, a 4-character current password fails the first check
				// even if the later fields are also wrong.
				if (Utility.isInternetAvailable(ctx)) {
					// Length checks use trimmed text, so "  abc  " counts as 3 characters and is
					// rejected.
					if (txtPasswordIn.getText().toString().trim().length() < 6) {

						Toast.makeText(
								ctx,
								getResources().getString(
										R.string.please_enter_six_char), Toast.LENGTH_LONG)
								.show();
					}
					else if (txtPasswordNew.getText().toString().trim().length() < 6) {
						Toast.makeText(
								ctx,
								getResources().getString(
										R.string.please_enter_new_password), Toast.LENGTH_LONG)
								.show();
					}
					else if (txtPasswordConfirm.getText().toString().trim()
							.length() < 6) {
						Toast.makeText(
								ctx,
								getResources().getString(
										R.string.please_enter_confirm_password), Toast.LENGTH_LONG)
								.show();

					}

					else if (!txtPasswordConfirm.getText().toString()
							.equals(txtPasswordNew.getText().toString())) {
						Toast.makeText(
								ctx,
								getResources().getString(
										R.string.please_enter_valid_password), Toast.LENGTH_LONG)
								.show();

					}
					else if (!Utility.hashPassword(txtPasswordIn.getText().toString())
							.equals(settings.getString("user_password",null).toString())) {
						Toast.makeText(ctx, getResources().getString(R.string.please_enter_valid_passwordown), Toast.LENGTH_LONG)
								.show();
					}

					else {
						// Reached only when every check above passes.
						new AsyncChangePassword().execute();
					}

				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.please_check_internet),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Does the network call off the UI thread and handles the result, including the sign-out
	 * sequence, back on the UI thread.
	 */
	public class AsyncChangePassword extends AsyncTask<Void,Void,String> {

		String json = "";
		CustomProgressDialog dialog = new CustomProgressDialog(ChangePasswordFragment.this);

		/**
		 * The dialog is shown in the constructor, which runs on the UI thread inside the click
		 * handler. It is non-cancelable, so the screen stays blocked until onPostExecute dismisses
		 * it.
		 */
		public AsyncChangePassword(){

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... voids) {
			// stays null when the request fails
			String s = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ConfigMain.SERVERIP+ "changepassword");

				// Data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
				nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id",null).toString()));
				nameValuePairs.add(new BasicNameValuePair("user_password", txtPasswordNew.getText().toString()));


				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);

				// The whole response body becomes the result. Any exception before this point,
				// such as a network or I/O failure, leaves s null.
				json = EntityUtils.toString(response.getEntity());
				s = json;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String json_object) {
			super.onPostExecute(json_object);
			// A null result means the request threw, so only the connectivity toast is shown.
			if (json_object != null) {

				try {
					JSONObject jResult = new JSONObject(json_object);

					// The status check ignores case, so "Success" also counts. In both branches
					// the server's "result" text is shown to the user.
					if (jResult.getString("status").toString().equalsIgnoreCase("success")) {
						Toast.makeText(ctx, "" + jResult.getString("result").toString(), Toast.LENGTH_LONG).show();

						// The new hash is committed first, so later local checks compare against
						// it. If the logout branch below runs, it then replaces this value with an
						// empty string.
						editorr.putString("user_password", Utility.hashPassword(txtPasswordNew.getText().toString()));
						editorr.commit();

						// Without connectivity at this moment, the user stays signed in with the
						// new hash stored and only sees a toast.
						if (Utility.isInternetAvailable(ctx)) {
							String id = settings.getString("user_id", null).toString();
							// The logout request runs in its own task; the local cleanup below
							// goes ahead without waiting for its result.
							new AsyncLogout(id).execute();

							// Clears the local tables through the shared controller, which other
							// code must already have assigned on ConfigMain.
							ConfigMain.controller.deleteAll();
							ConfigMain.controller.deleteAllRanker();
							ConfigMain.controller.deleteAllTeam();

							// The username and language are read before the rewrite and written
							// back, so they survive the sign-out while isLogin becomes "0" and the
							// password becomes empty.
							String user_un1 = settings.getString("user_un", null).toString();
							settings.getString("user_password", null).toString();
							String countryLanguage = settings.getString("LANGUAGE", null).toString();

							editorr.putString("isLogin", "0");

							editorr.putString("user_un", user_un1);
							editorr.putString("user_password", "");
							editorr.putString("LANGUAGE", countryLanguage);
							editorr.commit();

							// Each of these named preference files is wiped completely, so no
							// progress, tips, dates or ranking data carry over to the next
							// sign-in.
							SharedPreferences Userprefs = ctx.getSharedPreferences("User",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editorUser1 = Userprefs.edit();
							editorUser1.clear();
							editorUser1.commit();

							SharedPreferences compareDateprefs = ctx.getSharedPreferences("compareDate",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editorcompareDate1 = compareDateprefs.edit();
							editorcompareDate1.clear();
							editorcompareDate1.commit();

							SharedPreferences numlevelprefs = ctx.getSharedPreferences("numlevel",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editornumlevel1 = numlevelprefs.edit();
							editornumlevel1.clear();
							editornumlevel1.commit();

							SharedPreferences Compleateprefs = ctx.getSharedPreferences("Compleate",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editorCompleate1 = Compleateprefs.edit();
							editorCompleate1.clear();
							editorCompleate1.commit();

							SharedPreferences Dateprefs = ctx.getSharedPreferences("Date",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editorDate1 = Dateprefs.edit();
							editorDate1.clear();
							editorDate1.commit();

							SharedPreferences Leprefs = ctx.getSharedPreferences("Le",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editorLe1 = Leprefs.edit();
							editorLe1.clear();
							editorLe1.commit();

							SharedPreferences tipsprefs = ctx.getSharedPreferences("tips",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editortips1 = tipsprefs.edit();
							editortips1.clear();
							editortips1.commit();

							SharedPreferences Rankersprefs = ctx.getSharedPreferences("Rankers",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editorRankers1 = Rankersprefs.edit();
							editorRankers1.clear();
							editorRankers1.commit();

							Intent i = new Intent(getApplicationContext(), SignInActivity.class);
							// NEW_TASK together with CLEAR_TASK discards the existing activity
							// stack, so pressing back from the sign-in screen cannot return to
							// signed-in screens.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
							finish();

						} else {
							Toast.makeText(ctx, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(ctx, ""+jResult.getString("result").toString(), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
				}
			} else {
				Toast.makeText(ctx, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
			}

			// JSON errors above are caught and ignored, so this line runs after every outcome and
			// the dialog never stays on screen.
			dialog.dismiss();
		}

	}

	/**
	 * Back simply closes this screen, the same as the header back arrow, and leaves stored
	 * credentials untouched.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
