/*
 * Registers a new account either from an email form or from a Facebook or Twitter profile. The
 * email path validates the form and posts it through SignUpApi.signUpApi; on success it shows a
 * message whose OK button opens SignInActivity. The social paths fetch a profile into the shared
 * user_* fields and then post them through AsyncSignUpFBTW. When that call succeeds, the task
 * resets the local tables and preferences (keeping the language), loads the returned user, teams,
 * game, challenges and rankers into ConfigMain, the DBController and SharedPreferences, and opens
 * MainActivity. Each path that posts is blocked while ConfigMain.IMEI_No is empty, and each
 * request sends the stored "LANGUAGE" preference and ipAddress.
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
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.api.SignUpApi;
import com.app.customView.CustomProgressDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity {
	
	/**
	 * Opened in onCreate from the private PREFS_NAME file; it supplies "LANGUAGE" and "ipAddress"
	 * to the requests.
	 */
	SharedPreferences settings;
	/**
	 * One editor is reused for every write in this activity, so each commit also flushes any
	 * earlier puts that have not yet been committed.
	 */
	SharedPreferences.Editor editorr;
	/**
	 * Name of the private preferences file that holds the language, the ipAddress and the session
	 * values written after a social sign-up.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	TextView btn_signup;
	EditText txtUsernameUp, txtEmailUp, txtPasswordUp;
	TextView lblUsernameUp, lblEmailUp, lblPasswordUp;
	ImageView imgHeaderBack;
	TextView txtHeaderName;
	LinearLayout llSignInFB,llSignInTW;
	/**
	 * Profile values for the social path, filled by RequestData or ProfileDataListener and read by
	 * AsyncSignUpFBTW.doInBackground; they must be set before that task runs.
	 */
	String user_name , user_password , user_email , user_city , user_state
	, user_profile_img , user_facebook_id , user_twitter_id;
	/**
	 * Set true by the Facebook row and false by the Twitter row; ProfileDataListener reads it to
	 * decide which account columns become "Yes".
	 */
	boolean isFB = false;
	/**
	 * Sent to the server as the literal strings "Yes" or "No"; each social path sets one to "Yes"
	 * and the other to "No".
	 */
	String user_facebook_account = "No";
	String user_twitter_account = "No";
	TextView txtSignUp_Email, txtSignUp_SocialNetwork;
	TextView lblConfirmEmailUp;
	EditText txtConfirmEmailUp;
	/**
	 * Stays empty unless the preferences hold a non-empty "ipAddress"; it is sent with both
	 * sign-up calls and stored with each challenge row.
	 */
	String ipAddress = "";
	@Override
	public void onBackPressed() {
		Intent ii = new Intent(SignUpActivity.this,SplashActivity.class);
		startActivity(ii);
		finish();
	}
	/**
	 * FACEBOOK
	 */
	LoginButton loginButton;
	/**
	 * Receives login results forwarded from onActivityResult and hands them to the LoginButton
	 * callback registered in onCreate.
	 */
	private CallbackManager callbackManager;
	////////Twitter
	private SocialAuthAdapter adapter;

	/**
	 * Builds the screen, restores ipAddress, and wires three entry points: the email form button,
	 * the Facebook row and the Twitter row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup_layout);
		Utility.hideKeyboard(SignUpActivity.this);

		// The editor is taken once here and reused by both sign-up tasks.
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		/**
		 * initialize database
		 */
		ConfigMain.controller = new DBController(SignUpActivity.this);
		////////Twitter
		adapter = new SocialAuthAdapter(new ResponseListener());

		txtHeaderName = (TextView)findViewById(R.id.txtHeaderName);
		imgHeaderBack = (ImageView)findViewById(R.id.imgHeaderBack);

		txtHeaderName.setText(getResources().getString(R.string.sign_up));
		txtHeaderName.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);

		imgHeaderBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent ii = new Intent(SignUpActivity.this,SplashActivity.class);
					startActivity(ii);
					finish();
			}
		});
		txtSignUp_SocialNetwork = (TextView)findViewById(R.id.txtSignUp_SocialNetwork);
		txtSignUp_Email = (TextView)findViewById(R.id.txtSignUp_Email);
		txtSignUp_SocialNetwork.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		txtSignUp_Email.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		btn_signup = (TextView)findViewById(R.id.btn_signup);
		btn_signup.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);

		lblUsernameUp = (TextView)findViewById(R.id.lblUsernameUp);
		lblEmailUp = (TextView)findViewById(R.id.lblEmailUp);
		lblConfirmEmailUp = (TextView)findViewById(R.id.lblConfirmEmailUp);
		txtConfirmEmailUp = (EditText)findViewById(R.id.txtConfirmEmailUp);
		lblPasswordUp = (TextView)findViewById(R.id.lblPasswordUp);

		txtUsernameUp = (EditText)findViewById(R.id.txtUsernameUp);
		txtEmailUp = (EditText)findViewById(R.id.txtEmailUp);
		txtPasswordUp = (EditText)findViewById(R.id.txtPasswordUp);

		lblUsernameUp.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblEmailUp.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblPasswordUp.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);

		txtUsernameUp.setTypeface(ConfigMain.mTypeFaceLato);
		txtEmailUp.setTypeface(ConfigMain.mTypeFaceLato);
		txtPasswordUp.setTypeface(ConfigMain.mTypeFaceLato);

		lblConfirmEmailUp.setTypeface(ConfigMain.mTypeFaceLato);
		txtConfirmEmailUp.setTypeface(ConfigMain.mTypeFaceLato);

		// The contains check comes first, so the null default passed to getString is never
		// dereferenced; a stored empty string leaves ipAddress as "".
		if(settings.contains("ipAddress"))
				{
					if(!settings.getString("ipAddress", null).toString().equalsIgnoreCase(""))
				{
				ipAddress = settings.getString("ipAddress", null).toString();
				}
				}

		setEdittextDone();

		btn_signup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utility.isInternetAvailable(SignUpActivity.this)){
				if (txtUsernameUp.getText().toString().trim().length()==0) {
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_enter_username), Toast.LENGTH_SHORT).show();
				}else if(txtEmailUp.getText().toString().trim().length()==0){
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_enter_email), Toast.LENGTH_SHORT).show();
				}else if(!Utility.isEmail(txtEmailUp.getText().toString().trim())){
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_enter_valid_email), Toast.LENGTH_SHORT).show();
				}
				else if(txtConfirmEmailUp.getText().toString().trim().length()==0){
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_enter_confirm_email), Toast.LENGTH_SHORT).show();
				}else if(!txtEmailUp.getText().toString().trim().equals(txtConfirmEmailUp.getText().toString().trim())){
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.confirm_email_validation), Toast.LENGTH_SHORT).show();
				}else if(txtPasswordUp.getText().toString().trim().length()==0){
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
				}else if(txtPasswordUp.getText().toString().trim().length() < 6){
					Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_enter_six_char), Toast.LENGTH_SHORT).show();
				}
				else {
					// Even after the form passes, no request is sent until the device id in
					// ConfigMain.IMEI_No has been filled.
					if (ConfigMain.IMEI_No.equals("")) {
						Toast.makeText(SignUpActivity.this, "Please Allow permission.", Toast.LENGTH_SHORT).show();
					}
					else {
						new AsyncSignUp().execute();
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
			}

			}
		});
		llSignInFB = (LinearLayout)findViewById(R.id.llSignUpFB);
		llSignInTW = (LinearLayout)findViewById(R.id.llSignUpTW);
		/////////fb
		loginButton = (LoginButton) findViewById(R.id.login_button);

		// The SDK is initialized before the CallbackManager is created and before the callback is
		// registered on the LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		// Requests these read permissions at login; "email" is what allows RequestData to find an
		// email in the Graph response.
		loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// A login only continues when a current access token exists; cancel and error end
				// the flow without a message.
				if (AccessToken.getCurrentAccessToken() != null) {
					RequestData();
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
		});

		// With an existing token the login dialog is skipped and the profile is fetched directly;
		// otherwise a click is sent to the LoginButton, whose result returns through
		// onActivityResult to the callback above.
		llSignInFB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utility.isInternetAvailable(SignUpActivity.this)){
					try{
						isFB = true;
						if (AccessToken.getCurrentAccessToken() != null) {
							 RequestData();
						}
						else
							{
							loginButton.performClick();
								}
					}
				 	catch(Exception e){

					}
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
				}
			}
		});

		//////////TWITTER
		llSignInTW.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the SocialAuth authorization for Twitter; on completion
				// ResponseListener.onComplete fetches the profile, and the profile then reaches
				// ProfileDataListener with isFB false.
				if(Utility.isInternetAvailable(SignUpActivity.this)){
					try{
						isFB = false;
						adapter.authorize(SignUpActivity.this,Provider.TWITTER);
					}
					catch(Exception e){
					}

				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sets the keyboard action to Done on all four form fields; both dialog builders call it
	 * again.
	 */
	public void setEdittextDone(){
		txtUsernameUp.setImeOptions(EditorInfo.IME_ACTION_DONE);
		txtEmailUp.setImeOptions(EditorInfo.IME_ACTION_DONE);
		txtPasswordUp.setImeOptions(EditorInfo.IME_ACTION_DONE);
		txtConfirmEmailUp.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	////////////fb
	public void RequestData() {
		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,GraphResponse response) {
						// Reads the parsed body from the response rather than the object argument;
						// a null body ends the callback without a sign-up.
						JSONObject jObj = response.getJSONObject();
						try {
							if (jObj != null) {
								// A missing "first_name" or "id" throws JSONException, which is
								// caught below, and no sign-up is started.
								user_name = ""+jObj.getString("first_name");
								user_password = "";
								// The email becomes "" when it is absent, empty or the literal
								// text "null", so the server never receives "null" as an address.
								if(jObj.has("email"))
									{
									user_email = ""+jObj.getString("email");
									if(user_email.equalsIgnoreCase("null") || user_email.equalsIgnoreCase(""))
										{
										user_email = "";
										}
									}
								else
									user_email = "";
								user_city = "";
								user_state = "";
								// The image URL is built from the user id, not from the returned
								// url, and only when picture.data contains a url; if the picture
								// cannot be parsed, user_profile_img keeps whatever value it had
								// before.
								try{
									JSONObject jPic = new JSONObject(jObj.getString("picture"));
									JSONObject jData = new JSONObject(jPic.getString("data"));
									if(jData.has("url"))
										user_profile_img = "https://graph.facebook.com/"+jObj.getString("id")+"/picture?type=large";
									else
									   user_profile_img = "";
								}catch(Exception e){}
								user_facebook_account = "Yes";
								user_twitter_account = "No";
								user_facebook_id = ""+jObj.getString("id");
								user_twitter_id = "";
								if (ConfigMain.IMEI_No.equals("")) {
									Toast.makeText(SignUpActivity.this, "Please Allow permission.", Toast.LENGTH_SHORT).show();
								}
								else {
									new AsyncSignUpFBTW().execute();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Limits the Graph response to these fields; the callback above reads first_name, email,
		// picture and id from them.
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,first_name,last_name,link,email,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding here is what delivers the LoginButton result to the callback registered in
		// onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows a non-cancelable message dialog with only the detail text and an OK button; OK just
	 * dismisses it. Used for banned, unvalidated-email and other-device responses.
	 */
	public void dialogWrongAnswer(String msg) {
		// The window background is made transparent so only the layout's own shape shows.
		final Dialog d = new Dialog(this);
		Window window = d.getWindow();
		android.view.WindowManager.LayoutParams wlp = window.getAttributes();

		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		d.setContentView(R.layout.dialog_game);
		d.setCancelable(false);
		TextView lblDialogGameHeader = (TextView)d.findViewById(R.id.lblDialogGameHeader);
		TextView lblDialogGameHeaderName = (TextView)d.findViewById(R.id.lblDialogGameHeaderName);
		TextView lblDialogGameDetail = (TextView)d.findViewById(R.id.lblDialogGameDetail);

		lblDialogGameHeader.setTypeface(ConfigMain.mTypeFaceLato);
		lblDialogGameHeaderName.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);

		lblDialogGameHeader.setBackgroundColor(Color.parseColor("#ef9191"));
		// The header and header name are hidden, so the dialog shows msg alone.
		lblDialogGameHeader.setVisibility(View.GONE);
		lblDialogGameHeaderName.setVisibility(View.GONE);
		lblDialogGameDetail.setText(msg);
		setEdittextDone();

		final TextView btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel);
		final TextView btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);
		// Cancel is hidden; its listener is set but cannot be reached.
		btnAccountDialogCancel.setVisibility(View.GONE);
		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);

		btnAccountDialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		btnAccountDialogOk.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}
	/**
	 * Same dialog as dialogWrongAnswer, but OK also opens SignInActivity and finishes this one.
	 * Shown after a successful email sign-up.
	 */
	public void dialogWrongAnswerPopUp(String msg) {
		final Dialog d = new Dialog(this);
		Window window = d.getWindow();
		android.view.WindowManager.LayoutParams wlp = window.getAttributes();

		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		d.setContentView(R.layout.dialog_game);
		d.setCancelable(false);
		TextView lblDialogGameHeader = (TextView)d.findViewById(R.id.lblDialogGameHeader);
		TextView lblDialogGameHeaderName = (TextView)d.findViewById(R.id.lblDialogGameHeaderName);
		TextView lblDialogGameDetail = (TextView)d.findViewById(R.id.lblDialogGameDetail);

		lblDialogGameHeader.setTypeface(ConfigMain.mTypeFaceLato);
		lblDialogGameHeaderName.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);
		
		lblDialogGameHeader.setBackgroundColor(Color.parseColor("#ef9191"));
		lblDialogGameHeader.setVisibility(View.GONE);
		lblDialogGameHeaderName.setVisibility(View.GONE);
		lblDialogGameDetail.setText(msg);
		
		final TextView btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel);
		final TextView btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);
		btnAccountDialogCancel.setVisibility(View.GONE);
		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);

		btnAccountDialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		setEdittextDone();
		btnAccountDialogOk.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				d.dismiss();
				startActivity(new Intent(SignUpActivity.this,SignInActivity.class));
				finish();
			}
		});
		d.show();
	}

	/**
	 * Posts the social profile and, on success, replaces the local session with the returned data.
	 * The progress dialog is shown when the task is constructed, not in onPreExecute. It is
	 * dismissed at the end of onPostExecute, which still runs when parsing fails because those
	 * errors are caught inside.
	 */
	public class AsyncSignUpFBTW extends AsyncTask<Void, Void, String>{

		CustomProgressDialog dialog;
		public AsyncSignUpFBTW(){
			dialog = new CustomProgressDialog(SignUpActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Any exception in the request leaves res null, which onPostExecute reports with the
			// no-internet toast.
			String res = null;
			try {
				SignUpApi signup = new SignUpApi();
				res = signup.signUpFBTWApi(user_name, user_password, user_email, user_city, user_state, user_profile_img, 
						user_facebook_account, user_twitter_account, user_facebook_id, user_twitter_id,settings.getString("LANGUAGE", null).toString(),ipAddress);
			} catch (Exception e) { }
			return res;
		}		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(result!=null){
				try {
					JSONObject jResult = new JSONObject(result);
					if(jResult.getString("status").toString().equalsIgnoreCase("success"))
					{
						// Before the new session is written, the controller's delete calls run and
						// the preferences are cleared. The language is read first and written
						// back, and isLogin is committed as "0", so if parsing fails partway the
						// stored isLogin stays "0".
						ConfigMain.controller.deleteAll();
						ConfigMain.controller.deleteAllRanker();
						ConfigMain.controller.deleteAllTeam();
						String l = settings.getString("LANGUAGE", null).toString();
						editorr.clear();
						editorr.commit();

						editorr.putString("isLogin", "0");
						editorr.putString("LANGUAGE", l);
						editorr.commit();

						// Each of these keys must be present in userinfo; a missing one throws,
						// and the catch skips everything after it, including the navigation.
						JSONObject jObjUser = jResult.getJSONObject("result").getJSONObject("userinfo");
						ConfigMain.user_id = jObjUser.getString("user_id").toString();
						ConfigMain.user_name = jObjUser.getString("user_name").toString();
						ConfigMain.user_email = jObjUser.getString("user_email").toString();
						ConfigMain.user_country = jObjUser.getString("user_country").toString();
						ConfigMain.user_city = jObjUser.getString("user_city").toString();
						ConfigMain.user_state = jObjUser.getString("user_state").toString();
						ConfigMain.user_age = jObjUser.getString("user_age").toString();
						ConfigMain.user_team = jObjUser.getString("user_team").toString();
						ConfigMain.user_profile_img = jObjUser.getString("user_profile_img").toString();
						ConfigMain.user_facebook_account = jObjUser.getString("user_facebook_account").toString();
						ConfigMain.user_twitter_account = jObjUser.getString("user_twitter_account").toString();
						ConfigMain.user_islogin = "1";
						ConfigMain.country_name = jObjUser.getString("country_name").toString();

						editorr.putString("user_id", ConfigMain.user_id);
						editorr.putString("user_name", ConfigMain.user_name);
						editorr.putString("user_un", "");
						editorr.putString("user_password", "");
						editorr.putString("user_fullname", jObjUser.getString("user_fullname").toString());
						editorr.putString("user_email", ConfigMain.user_email);
						editorr.putString("user_country", ConfigMain.user_country);
						editorr.putString("user_city", ConfigMain.user_city);
						editorr.putString("user_state", ConfigMain.user_state);
						editorr.putString("user_age", ConfigMain.user_age);
						editorr.putString("user_team", ConfigMain.user_team);
						editorr.putString("user_profile_img", ConfigMain.user_profile_img);
						editorr.putString("user_facebook_account", ConfigMain.user_facebook_account);
						editorr.putString("user_twitter_account", ConfigMain.user_twitter_account);
						editorr.putString("user_add_facebook_account",jObjUser.getString("user_add_facebook_account").toString());
						editorr.putString("user_add_twitter_account",jObjUser.getString("user_add_twitter_account").toString());
						editorr.putString("user_islogin", ConfigMain.user_islogin);
						editorr.putString("country_name", ConfigMain.country_name);
						editorr.putString("CurrentLevelNew",jObjUser.getString("todayCount").toString());

						// The profile counts as done when the returned age is non-empty: "25"
						// stores "true", "" stores "false".
						if(jObjUser.getString("user_age").toString().length()>0){
							editorr.putString("isProfileDone", "true");
						}
						else
						editorr.putString("isProfileDone", "false");
						editorr.putString("userBands", "false");
						
						editorr.putString("isAutoPublishScore", "true");
						editorr.putString("isLogin", "1");
						editorr.commit();

						JSONArray jArrayTeam = jResult.getJSONObject("result").getJSONArray("teams");
						// A placeholder team with id "0" and three language labels is inserted
						// before the server teams, ahead of them in insertion order.
						ConfigMain.controller.insertTeams("0", "Choose a house", "Escolha uma casa", "Elija una casa", "");
						for(int i=0;i<jArrayTeam.length();i++){
							JSONObject jObj = jArrayTeam.getJSONObject(i);
							ConfigMain.controller.insertTeams(jObj.getString("team_id"), jObj.getString("team_name_en"), jObj.getString("team_name_pt"), 
									jObj.getString("team_name_es"), jObj.getString("team_image"));
						}
						// Holds 26 slots: 0 name, 1 id, 2 game id, 3 to 5 level, rank and time
						// (defaulting to "0" and replaced if the user appears among the rankers),
						// and 8 to 25 text taken from the first game. An empty games array throws
						// at index 0, and the catch ends the handler.
						ConfigMain.User = new String[26];
						ConfigMain.User[0] = jObjUser.getString("user_name");
						ConfigMain.User[1] = jObjUser.getString("user_id");
						
						JSONArray jArrayGame = jResult.getJSONObject("result").getJSONArray("games");						
						ConfigMain.User[2] = jArrayGame.getJSONObject(0).getString("game_id");
						ConfigMain.game_id = jArrayGame.getJSONObject(0).getString("game_id");

						// The in-memory list is reloaded from the controller before the challenge
						// table is checked.
						ConfigMain.AllChallengesPass.clear();
						ConfigMain.AllChallengesPass = ConfigMain.controller.getAllChallenges();
						// Only load challenges from the response when the local table is empty
						if(Integer.parseInt(ConfigMain.controller.getAllDataLenght())<=0){
							ConfigMain.controller.deleteAll();
							JSONArray jArrayChallenges = jResult.getJSONObject("result").getJSONArray("challenges");
							for(int i=0;i<jArrayChallenges.length();i++){
								JSONObject jObj = jArrayChallenges.getJSONObject(i);
								// Each row stores the server columns plus fixed starting values,
								// the tip count and this device's ipAddress.
								ConfigMain.controller.insertAllChallenges(jObj.getString("challenge_id").toString(), jObj.getString("challenge_game_id").toString(), 
										jObj.getString("challenge_level").toString(), jObj.getString("challenge_title_en").toString(), jObj.getString("challenge_title_pt").toString(),
										jObj.getString("challenge_title_es").toString(), jObj.getString("challenge_answer_en").toString(), jObj.getString("challenge_answer_pt").toString(), 
										jObj.getString("challenge_answer_es").toString(), jObj.getString("challenge_subtitle_en").toString(), jObj.getString("challenge_subtitle_pt").toString(), 
										jObj.getString("challenge_subtitle_es").toString(), jObj.getString("challenge_tip1_en").toString(), jObj.getString("challenge_tip1_pt").toString(), 
										jObj.getString("challenge_tip1_es").toString(), jObj.getString("challenge_tip2_en").toString(), jObj.getString("challenge_tip2_pt").toString(), 
										jObj.getString("challenge_tip2_es").toString(), jObj.getString("challenge_tip3_en").toString(), jObj.getString("challenge_tip3_pt").toString(), 
										jObj.getString("challenge_tip3_es").toString(), jObj.getString("challenge_image").toString(), "0", "", "0", "0000-00-00 00:00:00" , "no", "0","0","0","0","0",jObj.getString("total_tips").toString(),ipAddress,
										jObj.getString("challenge_caption_en").toString(), jObj.getString("challenge_caption_pt").toString(), jObj.getString("challenge_caption_es").toString());
							}
						}
						ConfigMain.User[3] = "0";
						ConfigMain.User[4] = "0";
						ConfigMain.User[5] = "0";
						ConfigMain.User[6] = "";
						ConfigMain.User[7] = "";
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

						// The rankers path is optional; if any step is missing, jArray stays null
						// and ConfigMain.Rankers keeps its previous value.
						JSONArray jArray = null;
						try{
							jArray = jResult.getJSONObject("result").getJSONArray("gameRankers").getJSONObject(0).getJSONArray("gameranker");
						}catch (Exception e){}
						if(jArray != null && jArray.length()>0){
							// A non-empty rankers list replaces ConfigMain.Rankers and clears the
							// local ranker table before the rows are rebuilt.
							ConfigMain.Rankers = new ArrayList<Map<String,String>>();
							ConfigMain.controller.deleteAllRanker();
							for(int i=0;i<jArray.length();i++){
								Map<String,String> subMap = new HashMap<String, String>();
								subMap.put("UsersNickname",jArray.getJSONObject(i).getString("user_name").toString()); 
								subMap.put("UsersSpentLevel",jArray.getJSONObject(i).getString("userspentlevel").toString());
								subMap.put("UsersSpentTime",jArray.getJSONObject(i).getString("userspenttime").toString());
								subMap.put("UsersRank",jArray.getJSONObject(i).getString("user_rank").toString()); 
								subMap.put("UsersID",jArray.getJSONObject(i).getString("user_id").toString()); 
								subMap.put("user_profile_img",jArray.getJSONObject(i).getString("user_profile_img").toString());
								subMap.put("user_facebook_account",jArray.getJSONObject(i).getString("user_facebook_account").toString());
								subMap.put("user_twitter_account",jArray.getJSONObject(i).getString("user_twitter_account").toString());
								// For the row whose user_id matches User[1], the level, rank and
								// time are copied into User[3..5], a ranker status row is stored
								// with USER_IMAGEURL prefixed to the image, and userspenttime is
								// saved.
								if(ConfigMain.User[1].equals(jArray.getJSONObject(i).getString("user_id").toString())){
									ConfigMain.User[3] = jArray.getJSONObject(i).getString("userspentlevel"); 
									ConfigMain.User[4] = jArray.getJSONObject(i).getString("user_rank");
									ConfigMain.User[5] = jArray.getJSONObject(i).getString("userspenttime");									
									ConfigMain.controller.insertRankerStatus(jArray.getJSONObject(i).getString("user_email").toString(),
											jArray.getJSONObject(i).getString("user_id").toString(),jArray.getJSONObject(i).getString("user_name").toString(), 
											jArray.getJSONObject(i).getString("user_rank").toString(),
											jArray.getJSONObject(i).getString("userspentlevel").toString(), 
											jArray.getJSONObject(i).getString("userspenttime").toString(),
											ConfigMain.USER_IMAGEURL+jArray.getJSONObject(i).getString("user_profile_img").toString());

									editorr.putString("userspenttime", jArray.getJSONObject(i).getString("userspenttime").toString());
									editorr.commit();
								}
								ConfigMain.Rankers.add(subMap);
							}
						}
						// Only after every step above succeeds are the shared values published,
						// LOGINSuccess marked, and MainActivity opened at position "0".
						Utility.setShareValues(getApplicationContext(), ConfigMain.User, ConfigMain.Rankers);
						editorr.putString("LOGINSuccess", "true");
						editorr.commit();
						Intent ii = new Intent(SignUpActivity.this,MainActivity.class);
						ii.putExtra("POS", "0");
						startActivity(ii);
						finish();
					}else if(jResult.getString("status").toString().equalsIgnoreCase("banned")){
						dialogWrongAnswer(getResources().getString(R.string.banned));
					}
					else{
						// The result text is compared case-insensitively with two exact server
						// messages, each mapped to a localized dialog; any other text is shown as
						// a toast unchanged.
						if(jResult.getString("result").toString().equalsIgnoreCase("Please validate your email to login")){
							dialogWrongAnswer(getResources().getString(R.string.inboxtryagain));
						}else if(jResult.getString("result").toString().equalsIgnoreCase("You are logged in from other device!")){
							dialogWrongAnswer(getResources().getString(R.string.logedinotherdevice));
						}else{
							Toast.makeText(SignUpActivity.this, ""+jResult.getString("result").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null result, from a failed request, is reported as a connectivity problem.
				Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}		
	}
	////////////////TWITTER
	
	private final class ResponseListener implements DialogListener {
		/**
		 * After Twitter authorization completes, the profile is requested asynchronously and
		 * delivered to ProfileDataListener; back, cancel and error end the flow silently.
		 */
		public void onComplete(Bundle values) {
			try{
				 adapter.getUserProfileAsync(new ProfileDataListener());
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onBack() {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(SocialAuthError arg0) {
		}
	}

	/**
	 * Turns the SocialAuth profile into the user_* fields and starts AsyncSignUpFBTW.
	 */
	private final class ProfileDataListener implements SocialAuthListener {
		@Override
		public void onError(SocialAuthError arg0) {

		}

		@Override
		public void onExecute(String arg0, Object arg1) {
			try{
				// A value that is not a Profile throws ClassCastException, which is caught below,
				// and no sign-up starts.
				Profile profileMap = (Profile) arg1;
					Log.d("Custom-UI", "Validate ID         = " 	+ profileMap.getValidatedId());

				Log.d("Custom-UI", "First Name          = "	+ profileMap.getFullName());
				Log.d("Custom-UI", "Email          = "	+ profileMap.getEmail());
				Log.d("Custom-UI", "Language                 = "	+ profileMap.getLanguage());
				Log.d("Custom-UI", "Location                 = "	+ profileMap.getLocation());
				Log.d("Custom-UI", "Profile Image URL  = "	+ profileMap.getProfileImageURL());
				// isFB selects the mapping: the Facebook branch uses the full name and the
				// Facebook id columns, while the other branch uses the display name and the
				// Twitter id.
				if(isFB){
					user_name = ""+profileMap.getFullName();
					user_password = "";
					user_email = ""+profileMap.getEmail();
					user_city = "";
					user_state = "";
					user_profile_img = ""+profileMap.getProfileImageURL();
					user_facebook_account = "Yes";
					user_twitter_account = "No";
					user_facebook_id = ""+profileMap.getValidatedId();
					user_twitter_id = "";
				}else{
					user_name = ""+profileMap.getDisplayName();
					user_password = "";
					user_email = ""+profileMap.getEmail();
					// String concatenation turns a null email into the text "null" (""+null), so
					// that text and an empty value are both reset to "".
					if(user_email.equalsIgnoreCase("null") || user_email.equalsIgnoreCase(""))
						user_email = "";
					user_city = "";
					user_state = "";
					user_profile_img = ""+profileMap.getProfileImageURL();
					user_facebook_account = "No";
					user_twitter_account = "Yes";
					user_facebook_id = "";
					user_twitter_id = ""+profileMap.getValidatedId();
				}
				// The social path is held back by the same device-id rule as the email form.
				if (ConfigMain.IMEI_No.equals("")) {
					Toast.makeText(SignUpActivity.this, "Please Allow permission.", Toast.LENGTH_SHORT).show();
				}
				else {
					new AsyncSignUpFBTW().execute();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Posts the email form fields with the language and ipAddress. The progress dialog is shown
	 * from the constructor and dismissed at the end of onPostExecute.
	 */
	public class AsyncSignUp extends AsyncTask<Void, Void, String>{

		CustomProgressDialog dialog;
		public AsyncSignUp(){
			dialog = new CustomProgressDialog(SignUpActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			String res = null;
			try {
				SignUpApi signup = new SignUpApi();
				res = signup.signUpApi(txtUsernameUp.getText().toString() , 
										txtPasswordUp.getText().toString() , 
										txtEmailUp.getText().toString(),settings.getString("LANGUAGE", null).toString(),ipAddress);
			} catch (Exception e) { }
			return res;
		}		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				try {
					JSONObject jResult = new JSONObject(result);
					// On success the user is told to check their mail, and the dialog's OK opens
					// SignInActivity. Otherwise "result" is read as an array and its first entry
					// is toasted; if it is not an array, the exception is caught and only the
					// stack trace is printed.
					if(jResult.getString("status").toString().equalsIgnoreCase("success")){
						dialogWrongAnswerPopUp(getResources().getString(R.string.checkmail));
					}else{
						JSONArray jArray = jResult.getJSONArray("result");
						Toast.makeText(SignUpActivity.this, ""+jArray.get(0).toString(), Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				// A null result from doInBackground is shown as the no-internet message.
				Toast.makeText(SignUpActivity.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();
		}		
	}
}
