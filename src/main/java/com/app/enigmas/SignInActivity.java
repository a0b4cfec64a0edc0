/*
 * Signs a player in to the game, either by username and password against the app's server or
 * through a Facebook or Twitter profile that is registered on the server, and then seeds local
 * state for MainActivity. onCreate applies the saved language, binds the views and wires each
 * sign-in route. Manual sign-in runs AsyncSignIn. The Facebook route goes through RequestData and
 * the Twitter route through ResponseListener and ProfileDataListener; both fill the shared user_*
 * fields and then run AsyncSignUp. Both tasks parse the server JSON into ConfigMain statics, the
 * DBController tables and the NEW_ENIGMAS_ANDROID preferences before opening MainActivity.
 */
package com.app.enigmas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.api.SignInApi;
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
import java.util.Locale;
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

public class SignInActivity extends Activity {

	TextView txtHeaderName, btn_signin;
	ImageView imgHeaderBack;
	/**
	 * Name of the private preferences file that holds the language, the cached IP address, the
	 * saved username and password hash, and every user field written after a successful sign-in.
	 */
	public static final String PREFS_NAME="NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	/**
	 * Single editor that every write in this activity goes through. Changes only reach the file
	 * when commit() is called, so each block of puts ends with a commit.
	 */
	SharedPreferences.Editor editorr;
	TextView txtSignIn_SocialNetwork, txtSignIn_Email,lblForgotPasswordIn,lblUsernameIn,lblPasswordIn;
	EditText txtUsernameIn,txtPasswordIn;
	/**
	 * Stays empty unless a non-empty "ipAddress" preference exists. It is sent with every server
	 * call and stored with each inserted challenge row.
	 */
	String ipAddress="";
	//FaceBook
	LoginButton loginButton;
	/**
	 * Receives the Facebook login result; onActivityResult has to forward to it for the
	 * LoginButton callback to run.
	 */
	private CallbackManager callbackManager;
	boolean isFB=false;
	/**
	 * Profile values shared between the social-login callbacks and AsyncSignUp. RequestData or
	 * ProfileDataListener must fill them before AsyncSignUp is started, because its doInBackground
	 * reads them directly.
	 */
	String user_name,user_password,user_email,user_city,user_state,user_profile_img,user_facebook_id,user_twitter_id;
	String user_facebook_account="No";
	String user_twitter_account="No";
	// Twitter....
	private SocialAuthAdapter adapter;
	LinearLayout llSignInFB,llSignInTW;
	
		/**
		 * Applies the locale before inflating the layout and loads the cached IP address. It then
		 * creates the shared DBController and binds fonts and listeners for the back, manual,
		 * forgot-password, Facebook and Twitter actions.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			settings=this.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
			editorr = settings.edit();
			//Language Setup
			if(settings.contains("LANGUAGE")){
				// Only "EN", "PT" and "ES" (compared without case) change the locale; any other
				// stored value leaves the device locale as it is. The default locale and the base
				// resources are both updated, so later getString calls resolve in the chosen
				// language.
				if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")) {
					Locale locale = new Locale("en");Locale.setDefault(locale);
					Configuration config = new Configuration(); config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
				} else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {
					Locale locale = new Locale("pt");Locale.setDefault(locale);
					Configuration config = new Configuration(); config.locale =locale;
					getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
				} else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")) {
					Locale locale = new Locale("es");Locale.setDefault(locale);
					Configuration config = new Configuration(); config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
				}
			}
			else{
					// First run with no saved language: "EN" is stored and committed, so every
					// later launch takes the branch above and the LANGUAGE read in the sign-in
					// tasks finds a value.
					editorr.putString("LANGUAGE","EN");editorr.commit();
					Locale locale = new Locale("en");Locale.setDefault(locale);
					Configuration config = new Configuration(); config.locale =locale;
					getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			}
			// Inflated after the locale update so the layout's string resources come out in the
			// selected language.
			setContentView(R.layout.signin_layout);
			if(settings.contains("ipAddress") && !settings.getString("ipAddress", null).toString().equalsIgnoreCase("")){
				ipAddress=settings.getString("ipAddress", null).toString();
			}
			// Replaces the shared database controller in ConfigMain with one bound to this
			// activity; the sign-in tasks use it to reset and refill the challenge, ranker and
			// team tables.
			ConfigMain.controller=new DBController(this);
			Utility.hideKeyboard(SignInActivity.this);
	
			txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
			imgHeaderBack= (ImageView) findViewById(R.id.imgHeaderBack);
			txtHeaderName.setText(getResources().getString(R.string.sign_in));

			//Set Custom Font to the textview
			txtHeaderName.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
			
			// Set Listner on the back buttun
			imgHeaderBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The header back arrow behaves like the system back button: it opens
					// SplashActivity and finishes this screen instead of returning to the previous
					// activity.
					Intent ii = new Intent(
							SignInActivity.this,
							SplashActivity.class);
					startActivity(ii);
					finish();
				}
			});

			// Twitter....
			adapter = new SocialAuthAdapter(new ResponseListener());

			txtSignIn_SocialNetwork = (TextView) findViewById(R.id.txtSignIn_SocialNetwork);
			txtSignIn_Email = (TextView) findViewById(R.id.txtSignIn_Email);
			
			txtSignIn_SocialNetwork.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
			txtSignIn_Email.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
			
			btn_signin=(TextView) findViewById(R.id.btn_signin);
			lblForgotPasswordIn=(TextView) findViewById(R.id.lblForgotPasswordIn);
			
			btn_signin.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
			lblForgotPasswordIn.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
			
			lblUsernameIn= (TextView) findViewById(R.id.lblUsernameIn);
			lblPasswordIn	= (TextView) findViewById(R.id.lblPasswordIn);
			txtUsernameIn	= (EditText) findViewById(R.id.txtUsernameIn);
			txtPasswordIn	= (EditText) findViewById(R.id.txtPasswordIn);
			
			lblUsernameIn.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
			lblPasswordIn.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
			txtUsernameIn.setTypeface(ConfigMain.mTypeFaceLato);
			txtPasswordIn.setTypeface(ConfigMain.mTypeFaceLato);
			
			llSignInFB= (LinearLayout) findViewById(R.id.llSignInFB);
			llSignInTW= (LinearLayout) findViewById(R.id.llSignInTW);
			
			// A non-empty stored password marks an earlier manual sign-in, so the saved username
			// is restored. Social sign-ins store user_password as "", so after one of them this
			// block is skipped.
			if(settings.contains("user_password") && !settings.getString("user_password", null).toString().equalsIgnoreCase("")){
				txtUsernameIn.setText(settings.getString("user_un",null).toString());
				if(settings.getString("user_password", null).toString().equalsIgnoreCase("1")){
					txtPasswordIn.setText("");
				}
				else{
					// only a hash of the password is kept, so it is typed again
					txtPasswordIn.setText("");
				}
			}
			//Set Physical Done Button to EditText
			setEdittextDone();

			btn_signin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checks run in a fixed order and stop at the first failure: connectivity,
					// then a non-blank username, then a non-blank password, then a password at
					// least six characters long after trimming, then a known IMEI.
					if(Utility.isInternetAvailable(SignInActivity.this)){
						if (txtUsernameIn.getText().toString().trim().length() == 0) {
							Toast.makeText(SignInActivity.this,getResources().getString(R.string.please_enter_usernameoremail),Toast.LENGTH_SHORT).show();
						}else if (txtPasswordIn.getText().toString().trim().length() == 0) {
							Toast.makeText(SignInActivity.this,getResources().getString(R.string.please_enter_password),Toast.LENGTH_SHORT).show();
						}else if (txtPasswordIn.getText().toString().trim().length() < 6) {
							// Length is measured on the trimmed text, so "  abc12 " counts as 5
							// and is rejected. The untrimmed text is what AsyncSignIn sends.
							Toast.makeText(SignInActivity.this,getResources().getString(R.string.please_enter_six_char),Toast.LENGTH_SHORT).show();
						}else{
							// An empty ConfigMain.IMEI_No blocks sign-in; the same check guards
							// both social routes before AsyncSignUp.
							if (ConfigMain.IMEI_No.equals("")) {
								Toast.makeText(SignInActivity.this, "Please Allow permission.",Toast.LENGTH_SHORT).show();
							} else {
								// The task's constructor shows the progress dialog, so it appears
								// here on the UI thread before the request starts.
								new AsyncSignIn().execute();
							}
						}
					}else{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_check_internet),Toast.LENGTH_SHORT).show();		
					}
				}
			});

			lblForgotPasswordIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(SignInActivity.this,RecoverPasswordActivity.class));
				}
			});

			//Start FaceBook Implimentation
			loginButton = (LoginButton) findViewById(R.id.login_button);
			// Initialises the Facebook SDK with the application context before the callback
			// manager and login button callbacks are set up.
			FacebookSdk.sdkInitialize(getApplicationContext());
			// Set Facebook Call Back Manager
			callbackManager = CallbackManager.Factory.create();
			// Read permissions requested when the hidden LoginButton runs the Facebook login. The
			// Graph request in RequestData reads the email field, which is only returned when
			// "email" is granted.
			loginButton.setReadPermissions(Arrays.asList("public_profile",
					"user_friends", "email", "user_birthday"));

			// Cancel and error are ignored, so the screen stays as it is. On success the profile
			// is fetched only if the SDK now holds a current access token.
			loginButton
					.registerCallback(callbackManager,
							new FacebookCallback<LoginResult>() {
								@Override
								public void onSuccess(LoginResult loginResult) {
									// start Facebook Login start
									if (AccessToken.getCurrentAccessToken() != null) {
										RequestData();
									}
								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onError(FacebookException exception) {
								}
							});
			// An existing Facebook access token skips the login dialog and fetches the profile
			// straight away. Otherwise the login runs and the registered callback calls
			// RequestData when it finishes.
			llSignInFB.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// start Facebook Login
					if(Utility.isInternetAvailable(SignInActivity.this)){
						isFB=true;
						if (AccessToken.getCurrentAccessToken() != null) {
							RequestData();
						}
						else{
							// Triggers the LoginButton from layout so the custom llSignInFB row
							// starts the SDK's own login flow.
							loginButton.performClick();
						}
					}else{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_check_internet),Toast.LENGTH_SHORT).show();
					}
				}
			});

			llSignInTW.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(Utility.isInternetAvailable(SignInActivity.this)){
						try {
							isFB=false;
							// Starts SocialAuth's Twitter authorisation. Success arrives in
							// ResponseListener.onComplete; an exception thrown here is swallowed,
							// so nothing happens on screen.
							adapter.authorize(SignInActivity.this, Provider.TWITTER);
						} catch (Exception e) {
						}
					}else{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.please_check_internet),Toast.LENGTH_SHORT).show();
					}
				}
			});
	}
	// Set Edit text Imeoptions to (IME_ACTION_DONE)
	public void setEdittextDone() {
		txtUsernameIn.setImeOptions(EditorInfo.IME_ACTION_DONE);
		txtPasswordIn.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	// Override Android Back Button
	@Override
	public void onBackPressed() {
			// Mirrors the header back arrow: goes to SplashActivity and removes this activity from
			// the stack.
			Intent ii = new Intent(SignInActivity.this,SplashActivity.class);
			startActivity(ii);
			finish();
	}

	
	// Request Facebook Data.
		public void RequestData() {
			// Fetches the signed-in Facebook user's own profile asynchronously and copies it into
			// the shared user_* fields. It then registers or signs in that user through
			// AsyncSignUp("FB"), unless the IMEI is still unknown.
			GraphRequest request = GraphRequest.newMeRequest(
					AccessToken.getCurrentAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							// Reads the JSON from the GraphResponse, not the callback's object
							// argument. A null body skips the whole block, so nothing is started.
							JSONObject jObj = response.getJSONObject();
							try {
								if (jObj != null) {
									user_name = "" + jObj.getString("first_name");
									user_password = "";
									if (jObj.has("email")) {
										user_email = "" + jObj.getString("email");
										// A missing email, the literal string "null" or an empty
										// email all end up as "", so the server always receives a
										// string.
										if (user_email.equalsIgnoreCase("null") || user_email.equalsIgnoreCase(""))user_email="";
									} else {
										user_email ="";
									}
									user_city = "";
									user_state = "";
									try {
										// When picture.data has a url, the large-size Graph
										// picture URL is built from the user id instead of that
										// url. If parsing the picture throws, user_profile_img
										// keeps whatever value it held before.
										JSONObject jPic = new JSONObject(jObj.getString("picture"));
										if (new JSONObject(jPic.getString("data")).has("url")) {
											user_profile_img = "https://graph.facebook.com/"+ jObj.getString("id") + "/picture?type=large";
										} else {
											user_profile_img = "";
										}
									} catch (Exception e) {}

									user_facebook_account= "Yes";
									user_twitter_account = "No";
									user_facebook_id = ""+ jObj.getString("id");
									user_twitter_id = "";
									// Same IMEI guard as manual sign-in; without it no server
									// request is made and only a toast is shown.
									if (ConfigMain.IMEI_No.equals("")) {
										Toast.makeText(SignInActivity.this,"Please Allow permission.",Toast.LENGTH_SHORT).show();
									} else {
										new AsyncSignUp("FB").execute();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			Bundle parameters = new Bundle();
			// Graph fields asked for; only id, first_name, email and picture are read in the
			// callback.
			parameters.putString("fields","id,name,first_name,last_name,link,email,picture");
			request.setParameters(parameters);
			request.executeAsync();
		}

	
	//Get Data from Facebook
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Hands the login activity's result to the Facebook callback manager so the
			// LoginButton callback fires. Exceptions here are swallowed.
			callbackManager.onActivityResult(requestCode, resultCode,data);
		} catch (Exception e) {
			
		}
	}

	//Dilog Box for Show Message
	@SuppressWarnings("deprecation")
	public void dialogWrongAnswer(String strMessage) {
        // Shows strMessage in the dialog_game layout with both header labels and the Cancel button
        // hidden, so OK is the only control; it just closes the dialog.
        final Dialog d = new Dialog(SignInActivity.this);
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);

        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_game);
        // Back and outside taps cannot close it, which leaves OK as the only way to dismiss the
        // dialog.
        d.setCancelable(false);

        TextView lblDialogGameHeader = (TextView) d.findViewById(R.id.lblDialogGameHeader);
        TextView lblDialogGameHeaderName = (TextView) d.findViewById(R.id.lblDialogGameHeaderName);
        TextView lblDialogGameDetail = (TextView) d.findViewById(R.id.lblDialogGameDetail);
		
        lblDialogGameHeader.setTypeface(ConfigMain.mTypeFaceLato);
        lblDialogGameHeaderName.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
        lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);

        lblDialogGameHeader.setBackgroundColor(Color.parseColor("#ef9191"));
        lblDialogGameHeader.setVisibility(View.GONE);
        lblDialogGameHeaderName.setVisibility(View.GONE);
        lblDialogGameDetail.setText(strMessage);

	    //Set Physical Done Button Click
	    setEdittextDone();

        
        TextView btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel);
        TextView btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);
        btnAccountDialogCancel.setVisibility(View.GONE);
        btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
        btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
        btnAccountDialogCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				d.dismiss();
			}});

        btnAccountDialogOk.setOnClickListener(new OnClickListener(){
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				d.dismiss();
			}});
        d.show();
    }
	
	//FaceBook & Twitter Regiter
	public class AsyncSignUp extends AsyncTask<Void, Void, String>{
		/**
		 * Login type recorded as user_isLoginType after success; the callers pass "FB" or "TW".
		 */
		String type="";
		CustomProgressDialog dialog;
		/**
		 * Shows a non-cancellable progress dialog as soon as the task is constructed;
		 * onPostExecute dismisses it once it finishes handling the server response.
		 */
		public AsyncSignUp(String type){
			this.type=type;
			dialog = new CustomProgressDialog(SignInActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			String json = null;
			try {
				SignUpApi signup = new SignUpApi();
				// Sends the social profile held in the outer fields plus the saved language and
				// IP. Any exception leaves json null, which onPostExecute reports as a
				// connectivity problem.
				json = signup.signUpFBTWApi(user_name, user_password, user_email, user_city, user_state, user_profile_img, 
						user_facebook_account,user_twitter_account, user_facebook_id,user_twitter_id,settings.getString("LANGUAGE", null).toString(),ipAddress);
			} catch (Exception e) {
			}
			return json;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String l = "";
			// A JSON body with status "success" resets local data and signs in. Otherwise status
			// "banned" is checked first, then the text in "result" is matched against two known
			// server messages, and any other text is shown as a toast.
			if (result != null) {
				JSONObject jResult;
				try {
					jResult = new JSONObject(result);
					if (jResult.getString("status").toString().equalsIgnoreCase("success")) {
						ConfigMain.controller.deleteAll();
						ConfigMain.controller.deleteAllRanker();
						ConfigMain.controller.deleteAllTeam();
						l = settings.getString("LANGUAGE", null).toString();
						// Wipes every preference but carries the language across, so a sign-in
						// never drops the chosen locale. isLogin is committed as "0" first and
						// only set to "1" after all user fields are stored. If parsing throws in
						// between, the saved state reads as not logged in.
						editorr.clear();editorr.commit();
						editorr.putString("isLogin", "0");
						editorr.putString("LANGUAGE", l);
						editorr.commit();
						
						JSONObject jObjUser = jResult.getJSONObject("result").getJSONObject("userinfo");
						ConfigMain.user_id = jObjUser.getString("user_id").toString();
						ConfigMain.user_name = jObjUser.getString("user_name").toString();
						ConfigMain.user_email = jObjUser.getString("user_email").toString();
						ConfigMain.user_country = jObjUser.getString("user_country").toString();
						ConfigMain.user_city = jObjUser.getString("user_city").toString();
						ConfigMain.user_state = jObjUser.getString("user_state").toString();
						ConfigMain.user_age = jObjUser.getString("user_age").toString();
						ConfigMain.user_team  = jObjUser.getString("user_team").toString();
						// Stored exactly as the server returns it. AsyncSignIn prefixes
						// ConfigMain.USER_IMAGEURL instead.
						ConfigMain.user_profile_img = jObjUser.getString("user_profile_img").toString();
						ConfigMain.user_facebook_account = jObjUser.getString("user_facebook_account").toString();
						ConfigMain.user_twitter_account =jObjUser.getString("user_twitter_account").toString();
						ConfigMain.user_islogin = "1";
						ConfigMain.country_name = jObjUser.getString("country_name").toString();
						
						editorr.putString("user_id", ConfigMain.user_id);
						editorr.putString("user_name", ConfigMain.user_name);
						// Social sign-ins save no username or password, which keeps onCreate from
						// prefilling the manual form next time.
						editorr.putString("user_un",  "");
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
						editorr.putString("user_add_facebook_account", jObjUser.getString("user_add_facebook_account").toString());
						editorr.putString("user_add_twitter_account",  jObjUser.getString("user_add_twitter_account").toString());
						editorr.putString("user_islogin", ConfigMain.user_islogin);
						editorr.putString("country_name", ConfigMain.country_name);
						editorr.putString("user_idTemp", ConfigMain.user_id);
						// Saves the login type passed to the constructor; AsyncSignIn writes
						// "Manual" here.
						editorr.putString("user_isLoginType", type);
						editorr.putString("userBands", "false");
						editorr.putString("CurrentLevelNew",jObjUser.getString("todayCount").toString());
						
						// A non-empty user_age marks the profile as complete, for example "25"
						// gives "true" and "" gives "false".
						if(jObjUser.getString("user_age").toString().length()>0){
							editorr.putString("isProfileDone", "true");
						}else{
							editorr.putString("isProfileDone", "false");
						}
						editorr.putString("isAutoPublishScore", "true");
						editorr.putString("isLogin", "1");
						editorr.commit();
						//Insert Team in DataBase Start
						JSONArray jArrayTeam = jResult.getJSONObject("result").getJSONArray("teams");
						// Inserts a placeholder team with id "0" and its English, Portuguese and
						// Spanish labels before the server's teams, so the list has a "choose"
						// entry first.
						ConfigMain.controller.insertTeams("0","Choose a house", "Escolha uma casa", "Elija una casa","");
						for (int i = 0; i < jArrayTeam.length(); i++) {
							JSONObject jTeam = jArrayTeam.getJSONObject(i);
							ConfigMain.controller.insertTeams(jTeam.getString("team_id"),jTeam.getString("team_name_en"),
									jTeam.getString("team_name_pt"),jTeam.getString("team_name_es"),jTeam.getString("team_image"));
						}
						//Insert Team in DataBase End
		
						//ConfigMain.User Details SET START
						ConfigMain.User = new String[26];
						// User holds 26 slots: 0 name, 1 id, 2 game id, 3 to 5 level, rank and
						// time from the ranker list (default "0"), 6 and 7 empty, and 8 to 25 the
						// localized texts of the first game.
						ConfigMain.User[0] = jObjUser.getString("user_name");
						ConfigMain.User[1] = jObjUser.getString("user_id");
						
						//Get Game Details
						JSONArray jArrayGame = jResult.getJSONObject("result").getJSONArray("games");
						// Only the first element of "games" is used; an empty array throws, and
						// the catch below then skips the navigation.
						ConfigMain.User[2] = jArrayGame.getJSONObject(0).getString("game_id");
						ConfigMain.game_id=jArrayGame.getJSONObject(0).getString("game_id");

						ConfigMain.AllChallengesPass.clear();
						// Keeps the challenges as read before any insert below, so a freshly
						// filled table is not in this list yet.
						ConfigMain.AllChallengesPass=ConfigMain.controller.getAllChallenges();
						// Challenges from the response are written only when the controller
						// reports a stored count of zero or less. Each row starts with fixed
						// progress defaults such as "0", "no" and the zero timestamp, plus the
						// cached IP address.
						if(Integer.parseInt(ConfigMain.controller.getAllDataLenght())<=0){
							//Insert AllChallanges in DataBase Start
							ConfigMain.controller.deleteAll();
							JSONArray jArrayChallenges = jResult.getJSONObject("result").getJSONArray("challenges");
							for (int i = 0; i < jArrayChallenges.length(); i++) {
								JSONObject jChallenge = jArrayChallenges.getJSONObject(i);
								ConfigMain.controller.insertAllChallenges(jChallenge.getString("challenge_id").toString(), jChallenge.getString("challenge_game_id").toString(),
																		  jChallenge.getString("challenge_level").toString(), jChallenge.getString("challenge_title_en").toString(), jChallenge.getString("challenge_title_pt").toString(),
																		  jChallenge.getString("challenge_title_es").toString(), jChallenge.getString("challenge_answer_en").toString(), jChallenge.getString("challenge_answer_pt").toString(), jChallenge.getString("challenge_answer_es").toString(),
																		  jChallenge.getString("challenge_subtitle_en").toString(), jChallenge.getString("challenge_subtitle_pt").toString(), jChallenge.getString("challenge_subtitle_es").toString(),
																		  jChallenge.getString("challenge_tip1_en").toString(), jChallenge.getString("challenge_tip1_pt").toString(), jChallenge.getString("challenge_tip1_es").toString(),
																		  jChallenge.getString("challenge_tip2_en").toString(), jChallenge.getString("challenge_tip2_pt").toString(), jChallenge.getString("challenge_tip2_es").toString(),
																		  jChallenge.getString("challenge_tip3_en").toString(), jChallenge.getString("challenge_tip3_pt").toString(), jChallenge.getString("challenge_tip3_es").toString(),
																		  jChallenge.getString("challenge_image").toString(), "0","","0", "0000-00-00 00:00:00","no","0","0","0",
																		  "0","0",jChallenge.getString("total_tips").toString(),ipAddress,
																		  jChallenge.getString("challenge_caption_en").toString(),jChallenge.getString("challenge_caption_pt").toString(),jChallenge.getString("challenge_caption_es").toString());
							}
					    }
						//Insert AllChallanges in DataBase End
		
						ConfigMain.User[3] = "0";
						// Defaults for level, rank and time; they are replaced only if the current
						// user appears in the ranker list below.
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
						ConfigMain.User[20]=jArrayGame.getJSONObject(0).getString("game_fb_msg_en");
						ConfigMain.User[21]=jArrayGame.getJSONObject(0).getString("game_fb_msg_pt");
						ConfigMain.User[22]=jArrayGame.getJSONObject(0).getString("game_fb_msg_es");
						ConfigMain.User[23]=jArrayGame.getJSONObject(0).getString("game_twit_msg_en");
						ConfigMain.User[24]=jArrayGame.getJSONObject(0).getString("game_twit_msg_pt");
						ConfigMain.User[25]=jArrayGame.getJSONObject(0).getString("game_twit_msg_es");
						//ConfigMain.User Details END
		
						// Rankers details SET START
						JSONArray jArrayRankers =null;
						try {
							// The ranker list sits at result.gameRankers[0].gameranker. Any
							// missing key or index is swallowed and leaves the array null.
							jArrayRankers  = jResult.getJSONObject("result").getJSONArray("gameRankers").getJSONObject(0).getJSONArray("gameranker");
						} catch (Exception e) {
						}
						// Rankers and the ranker table are rebuilt only when at least one entry
						// arrived. With none, ConfigMain.Rankers keeps whatever it held before.
						if(jArrayRankers != null && jArrayRankers.length()>0){
							ConfigMain.Rankers = new ArrayList<Map<String, String>>();
							//Delete All Data from Ranker Table Start
							ConfigMain.controller.deleteAllRanker();
							for (int i = 0; i < jArrayRankers.length(); i++) {
								Map<String, String> rank = new HashMap<String, String>();
								rank.put("UsersNickname", jArrayRankers.getJSONObject(i).getString("user_name").toString());
								rank.put("UsersSpentLevel", jArrayRankers.getJSONObject(i).getString("userspentlevel").toString());
								rank.put("UsersSpentTime", jArrayRankers.getJSONObject(i).getString("userspenttime").toString());
								rank.put("UsersRank", jArrayRankers.getJSONObject(i).getString("user_rank").toString());
								rank.put("UsersID", jArrayRankers.getJSONObject(i).getString("user_id").toString());
								rank.put("user_profile_img", jArrayRankers.getJSONObject(i).getString("user_profile_img").toString());
								rank.put("user_facebook_account", jArrayRankers.getJSONObject(i).getString("user_facebook_account").toString());
								rank.put("user_twitter_account", jArrayRankers.getJSONObject(i).getString("user_twitter_account").toString());

								// The entry whose user_id equals User[1] supplies the player's own
								// level, rank and time. It is also the only row written to the
								// ranker table, with USER_IMAGEURL prepended to its image.
								if (ConfigMain.User[1].equals(jArrayRankers.getJSONObject(i).getString("user_id").toString())) {
									ConfigMain.User[3] = jArrayRankers.getJSONObject(i).getString("userspentlevel");
									ConfigMain.User[4] = jArrayRankers.getJSONObject(i).getString("user_rank");
									ConfigMain.User[5] = jArrayRankers.getJSONObject(i).getString("userspenttime");
									
									//Insert Status In Ranker Table Start
									ConfigMain.controller.insertRankerStatus(jArrayRankers.getJSONObject(i).getString("user_email").toString(), jArrayRankers.getJSONObject(i).getString("user_id").toString(), 
											jArrayRankers.getJSONObject(i).getString("user_name").toString(), jArrayRankers.getJSONObject(i).getString("user_rank").toString(), 
											jArrayRankers.getJSONObject(i).getString("userspentlevel").toString(), 
											jArrayRankers.getJSONObject(i).getString("userspenttime").toString(),
											ConfigMain.USER_IMAGEURL+ jArrayRankers.getJSONObject(i).getString("user_profile_img").toString());
									
									editorr.putString("userspenttime", jArrayRankers.getJSONObject(i).getString("userspenttime").toString());
									editorr.commit();
								}
								ConfigMain.Rankers.add(rank);
							}
						}
						// Passes the assembled User array and ranker list to Utility before the
						// success flag is committed and MainActivity opens with POS "0".
						Utility.setShareValues(getApplicationContext(),ConfigMain.User, ConfigMain.Rankers);
						editorr.putString("LOGINSuccess", "true");
						editorr.commit();
						// Finishing removes the sign-in screen, so back from MainActivity does not
						// return here.
						Intent ii = new Intent(SignInActivity.this, MainActivity.class);ii.putExtra("POS", "0");startActivity(ii);finish();
					}
					else if(jResult.getString("status").toString().equalsIgnoreCase("banned")){
						// Records the ban in preferences and shows the localized banned message in
						// the OK-only dialog.
						editorr.putString("userBands", "true");editorr.commit();
						dialogWrongAnswer(getResources().getString(R.string.banned));
					}
					else if(jResult.getString("result").toString().equalsIgnoreCase("Please validate your email to login")){
						// Matches the server's exact English text, ignoring case; any other
						// wording falls through to the generic toast.
						dialogWrongAnswer(getResources().getString(R.string.inboxtryagain));
					}
					else if(jResult.getString("result").toString().equalsIgnoreCase("You are logged in from other device!")){
						dialogWrongAnswer(getResources().getString(R.string.logedinotherdevice));
					}
					else {
						// Shows the server's "result" text unchanged; if that key is missing the
						// exception is only logged and no message appears.
						Toast.makeText(SignInActivity.this, ""+ jResult.getString("result").toString(),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null body means doInBackground caught an exception, so the user sees the
				// check-internet message.
				Toast.makeText(SignInActivity.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
			}
			// Reached after every branch because parsing errors are caught above, so the progress
			// dialog does not stay on screen.
			dialog.dismiss();
		}
	}

	// Twitter......
	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) { 
			try {
				// After Twitter authorisation completes, the profile is requested asynchronously
				// and delivered to ProfileDataListener.onExecute; back, cancel and error do
				// nothing.
				adapter.getUserProfileAsync(new ProfileDataListener());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onBack() {}
		@Override
		public void onCancel() {}
		@Override
		public void onError(SocialAuthError arg0) {}
	}
	private final class ProfileDataListener implements SocialAuthListener {
		public void onError(SocialAuthError arg0) {
			// Profile fetch failures are only logged; no sign-up is started and the user gets no
			// message.
			Log.d("errorrrrrrrrr", "" + arg0.toString());
		}

		@Override
		public void onExecute(String arg0, Object arg1) {

			try {
				// The SocialAuth profile arrives as an Object and is cast to Profile; a wrong type
				// lands in the outer catch.
				Profile profileMap = (Profile) arg1;

				Log.d("Custom-UI", "Validate ID         = "+ profileMap.getValidatedId());
				Log.d("Custom-UI", "First Name          = "+ profileMap.getFullName());
				Log.d("Custom-UI", "Email          = "+ profileMap.getEmail());
				Log.d("Custom-UI", "Language                 = "+ profileMap.getLanguage());
				Log.d("Custom-UI", "Location                 = "+ profileMap.getLocation());
				Log.d("Custom-UI", "Profile Image URL  = "+ profileMap.getProfileImageURL());

				try {
					user_name = "" + profileMap.getDisplayName();
					user_password = "";
					// Concatenating with "" turns a null email into the string "null", which the
					// next check maps back to "".
					user_email = "" + profileMap.getEmail();
					if (user_email.equalsIgnoreCase("null") || user_email.equalsIgnoreCase(""))user_email="";
					user_city = "";
					user_state = "";
					// Not normalised like email, so a missing image URL is sent as "null".
					user_profile_img =  "" + profileMap.getProfileImageURL();
					user_facebook_account = "No";
					user_twitter_account =  "Yes";
					user_facebook_id = "";
					user_twitter_id =  "" + profileMap.getValidatedId();
				} catch (Exception e) {
				}
				if (ConfigMain.IMEI_No.equals("")) {
					Toast.makeText(SignInActivity.this, "Please Allow permission.",Toast.LENGTH_SHORT).show();
				} else {
					// Registers or signs in the Twitter user; "TW" is saved as the login type on
					// success.
					new AsyncSignUp("TW").execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//SignIN
	public class AsyncSignIn extends AsyncTask<Void, Void, String>{
		/**
		 * Created when the task object is built, which happens on the UI thread inside the sign-in
		 * click handler; the constructor then shows it.
		 */
		CustomProgressDialog dialog=new CustomProgressDialog(SignInActivity.this);
		public AsyncSignIn(){
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			String json = null;
			try {
				SignInApi signin = new SignInApi();
				// Sends the text exactly as typed, without trimming, together with the saved
				// language and IP. Any exception results in a null json and the check-internet
				// toast.
				json = signin.signInApi(txtUsernameIn.getText().toString(), txtPasswordIn.getText().toString(),settings.getString("LANGUAGE", null).toString(),ipAddress);
			} catch (Exception e) {
			}
			return json;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String l = "";
			if (result != null) {
				JSONObject jResult;
				try {
					jResult = new JSONObject(result);
					if (jResult.getString("status").toString().equalsIgnoreCase("success")) {
						ConfigMain.controller.deleteAll();
						ConfigMain.controller.deleteAllRanker();
						ConfigMain.controller.deleteAllTeam();
						l = settings.getString("LANGUAGE", null).toString();
						editorr.clear();editorr.commit();
						editorr.putString("isLogin", "0");
						editorr.putString("LANGUAGE", l);
						editorr.commit();
						
						JSONObject jObjUser = jResult.getJSONObject("result").getJSONObject("userinfo");
						ConfigMain.user_id = jObjUser.getString("user_id").toString();
						ConfigMain.user_name = jObjUser.getString("user_name").toString();
						ConfigMain.user_email = jObjUser.getString("user_email").toString();
						ConfigMain.user_country = jObjUser.getString("user_country").toString();
						ConfigMain.user_city = jObjUser.getString("user_city").toString();
						ConfigMain.user_state = jObjUser.getString("user_state").toString();
						ConfigMain.user_age = jObjUser.getString("user_age").toString();
						ConfigMain.user_team  = jObjUser.getString("user_team").toString();
						
						// Unlike AsyncSignUp, the relative image path from the server is prefixed
						// with ConfigMain.USER_IMAGEURL before it is stored.
						ConfigMain.user_profile_img = ConfigMain.USER_IMAGEURL+jObjUser.getString("user_profile_img").toString();
							
							
						ConfigMain.user_facebook_account = jObjUser.getString("user_facebook_account").toString();
						ConfigMain.user_twitter_account =jObjUser.getString("user_twitter_account").toString();
						ConfigMain.user_islogin = "1";
						ConfigMain.country_name = jObjUser.getString("country_name").toString();
						
						// Store the User Details
						editorr.putString("user_id", ConfigMain.user_id);
						editorr.putString("user_name", ConfigMain.user_name);
						// Keeps the typed username and only a hash from Utility.hashPassword.
						// Because this is non-empty, onCreate prefills the username on the next
						// visit.
						editorr.putString("user_un",  txtUsernameIn.getText().toString());
						editorr.putString("user_password", Utility.hashPassword(txtPasswordIn.getText().toString()));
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
						editorr.putString("user_add_facebook_account", jObjUser.getString("user_add_facebook_account").toString());
						editorr.putString("user_add_twitter_account",  jObjUser.getString("user_add_twitter_account").toString());
						editorr.putString("user_islogin", ConfigMain.user_islogin);
						editorr.putString("country_name", ConfigMain.country_name);
						editorr.putString("user_idTemp", ConfigMain.user_id);
						// Marks a username and password sign-in, in place of the "FB" or "TW" type
						// AsyncSignUp saves.
						editorr.putString("user_isLoginType", "Manual");
						editorr.putString("userBands", "false");
						editorr.putString("CurrentLevelNew",jObjUser.getString("todayCount").toString());
						
						if(jObjUser.getString("user_age").length()>0){
							editorr.putString("isProfileDone", "true");
						}else{
							editorr.putString("isProfileDone", "false");
						}
						editorr.putString("isAutoPublishScore", "true");
						editorr.putString("isLogin", "1");
						editorr.commit();
						//Insert Team in DataBase Start
						JSONArray jArrayTeam = jResult.getJSONObject("result").getJSONArray("teams");
						// Same team seeding as AsyncSignUp: the placeholder id "0" row first, then
						// each server team with its three localized names and image.
						ConfigMain.controller.insertTeams("0","Choose a house", "Escolha uma casa", "Elija una casa","");
						for (int i = 0; i < jArrayTeam.length(); i++) {
							JSONObject jTeam = jArrayTeam.getJSONObject(i);
							ConfigMain.controller.insertTeams(jTeam.getString("team_id"),jTeam.getString("team_name_en"),
									jTeam.getString("team_name_pt"),jTeam.getString("team_name_es"),jTeam.getString("team_image"));
						}
						//Insert Team in DataBase End
		
						//ConfigMain.User Details SET START
						ConfigMain.User = new String[26];
						ConfigMain.User[0] = jObjUser.getString("user_name");
						ConfigMain.User[1] = jObjUser.getString("user_id");
						
						//Get Game Details
						JSONArray jArrayGame = jResult.getJSONObject("result").getJSONArray("games");
						ConfigMain.User[2] = jArrayGame.getJSONObject(0).getString("game_id");
						ConfigMain.game_id=jArrayGame.getJSONObject(0).getString("game_id");

						ConfigMain.AllChallengesPass.clear();
						ConfigMain.AllChallengesPass=ConfigMain.controller.getAllChallenges();
						// Same rule as the social route: the server's challenges are inserted only
						// when the controller reports no stored rows.
						if(Integer.parseInt(ConfigMain.controller.getAllDataLenght())<=0){
							//Insert AllChallanges in DataBase Start
							ConfigMain.controller.deleteAll();
							JSONArray jArrayChallenges = jResult.getJSONObject("result").getJSONArray("challenges");
							for (int i = 0; i < jArrayChallenges.length(); i++) {
								JSONObject jChallenge = jArrayChallenges.getJSONObject(i);
								ConfigMain.controller.insertAllChallenges(jChallenge.getString("challenge_id").toString(), jChallenge.getString("challenge_game_id").toString(),
										  jChallenge.getString("challenge_level").toString(), jChallenge.getString("challenge_title_en").toString(), jChallenge.getString("challenge_title_pt").toString(),
										  jChallenge.getString("challenge_title_es").toString(), jChallenge.getString("challenge_answer_en").toString(), jChallenge.getString("challenge_answer_pt").toString(), jChallenge.getString("challenge_answer_es").toString(),
										  jChallenge.getString("challenge_subtitle_en").toString(), jChallenge.getString("challenge_subtitle_pt").toString(), jChallenge.getString("challenge_subtitle_es").toString(),
										  jChallenge.getString("challenge_tip1_en").toString(), jChallenge.getString("challenge_tip1_pt").toString(), jChallenge.getString("challenge_tip1_es").toString(),
										  jChallenge.getString("challenge_tip2_en").toString(), jChallenge.getString("challenge_tip2_pt").toString(), jChallenge.getString("challenge_tip2_es").toString(),
										  jChallenge.getString("challenge_tip3_en").toString(), jChallenge.getString("challenge_tip3_pt").toString(), jChallenge.getString("challenge_tip3_es").toString(),
										  jChallenge.getString("challenge_image").toString(), "0","","0", "0000-00-00 00:00:00","no","0","0","0",
										  "0","0",jChallenge.getString("total_tips").toString(),ipAddress,
										  jChallenge.getString("challenge_caption_en").toString(),jChallenge.getString("challenge_caption_pt").toString(),jChallenge.getString("challenge_caption_es").toString());
							}
					    }
						//Insert AllChallanges in DataBase End
		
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
						ConfigMain.User[20]=jArrayGame.getJSONObject(0).getString("game_fb_msg_en");
						ConfigMain.User[21]=jArrayGame.getJSONObject(0).getString("game_fb_msg_pt");
						ConfigMain.User[22]=jArrayGame.getJSONObject(0).getString("game_fb_msg_es");
						ConfigMain.User[23]=jArrayGame.getJSONObject(0).getString("game_twit_msg_en");
						ConfigMain.User[24]=jArrayGame.getJSONObject(0).getString("game_twit_msg_pt");
						ConfigMain.User[25]=jArrayGame.getJSONObject(0).getString("game_twit_msg_es");

						//ConfigMain.User Details END
		
						// Rankers details SET START
						JSONArray jArrayRankers =null;
						try {
							// Same nested lookup as in AsyncSignUp; a missing level yields null
							// and leaves the ranker data untouched.
							jArrayRankers  = jResult.getJSONObject("result").getJSONArray("gameRankers").getJSONObject(0).getJSONArray("gameranker");
						} catch (Exception e) {
						}
						if(jArrayRankers != null && jArrayRankers.length()>0){
							ConfigMain.Rankers = new ArrayList<Map<String, String>>();
							//Delete All Data from Ranker Table Start
							ConfigMain.controller.deleteAllRanker();
							for (int i = 0; i < jArrayRankers.length(); i++) {
								Map<String, String> rank = new HashMap<String, String>();
								rank.put("UsersNickname", jArrayRankers.getJSONObject(i).getString("user_name").toString());
								rank.put("UsersSpentLevel", jArrayRankers.getJSONObject(i).getString("userspentlevel").toString());
								rank.put("UsersSpentTime", jArrayRankers.getJSONObject(i).getString("userspenttime").toString());
								rank.put("UsersRank", jArrayRankers.getJSONObject(i).getString("user_rank").toString());
								rank.put("UsersID", jArrayRankers.getJSONObject(i).getString("user_id").toString());
								rank.put("user_profile_img", jArrayRankers.getJSONObject(i).getString("user_profile_img").toString());
								rank.put("user_facebook_account", jArrayRankers.getJSONObject(i).getString("user_facebook_account").toString());
								rank.put("user_twitter_account", jArrayRankers.getJSONObject(i).getString("user_twitter_account").toString());

								// The player's own entry fills User[3] to User[5], the ranker
								// status row and the userspenttime preference.
								if (ConfigMain.User[1].equals(jArrayRankers.getJSONObject(i).getString("user_id").toString())) {
									ConfigMain.User[3] = jArrayRankers.getJSONObject(i).getString("userspentlevel");
									ConfigMain.User[4] = jArrayRankers.getJSONObject(i).getString("user_rank");
									ConfigMain.User[5] = jArrayRankers.getJSONObject(i).getString("userspenttime");
									
									//Insert Status In Ranker Table Start
									ConfigMain.controller.insertRankerStatus(jArrayRankers.getJSONObject(i).getString("user_email").toString(), jArrayRankers.getJSONObject(i).getString("user_id").toString(), 
											jArrayRankers.getJSONObject(i).getString("user_name").toString(), jArrayRankers.getJSONObject(i).getString("user_rank").toString(), 
											jArrayRankers.getJSONObject(i).getString("userspentlevel").toString(), 
											jArrayRankers.getJSONObject(i).getString("userspenttime").toString(),
											ConfigMain.USER_IMAGEURL+ jArrayRankers.getJSONObject(i).getString("user_profile_img").toString());
									
									editorr.putString("userspenttime", jArrayRankers.getJSONObject(i).getString("userspenttime").toString());
									editorr.commit();
								}
								ConfigMain.Rankers.add(rank);
							}
						}
						// Success finishes like AsyncSignUp: share values, the LOGINSuccess flag,
						// then MainActivity at position "0".
						Utility.setShareValues(getApplicationContext(),ConfigMain.User, ConfigMain.Rankers);
						editorr.putString("LOGINSuccess", "true");
						editorr.commit();
						Intent ii = new Intent(SignInActivity.this,MainActivity.class);ii.putExtra("POS", "0");startActivity(ii);finish();
					}
					else if(jResult.getString("status").toString().equalsIgnoreCase("banned")){
						 // Sets userBands to "true" so the ban is kept in preferences, then shows
						 // the banned dialog.
						 editorr.putString("userBands", "true");editorr.commit();
						 dialogWrongAnswer(getResources().getString(R.string.banned));
						
					}
					else if(jResult.getString("result").toString().equalsIgnoreCase("Please validate your email to login")){
						dialogWrongAnswer(getResources().getString(R.string.inboxtryagain));
					}
					else if(jResult.getString("result").toString().equalsIgnoreCase("You are logged in from other device!")){
						dialogWrongAnswer(getResources().getString(R.string.logedinotherdevice));
					}
					else {
						Toast.makeText(SignInActivity.this, ""+ jResult.getString("result").toString(),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Null result from a failed request; the same check-internet message as the social
				// route.
				Toast.makeText(SignInActivity.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
			}
			// Dismissed once every branch above has run, including after a caught parsing error.
			dialog.dismiss();
		}
	}
}
