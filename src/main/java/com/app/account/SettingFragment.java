/*
 * Shows and edits the user's settings kept in a private preferences file: linked Facebook and
 * Twitter accounts, auto-publishing of scores, and the interface language. onCreate reads the
 * stored "Yes"/"No", "true"/"false" and language strings to set the controls, then attaches
 * listeners that write back through one shared editor. Facebook linking goes through the login
 * button callback or an existing token to RequestData, and Twitter linking goes through the
 * SocialAuth adapter to ResponseListener and then ProfileDataListener. Each link and each unlink
 * ends by saving both flags and sending them, with the stored user id, through AsyncAddSocial.
 * onActivityResult must hand results to callbackManager, or the Facebook login result never
 * reaches its callback.
 */
package com.app.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.enigmas.AsyncAddSocial;
import com.app.enigmas.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.Locale;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONObject;

public class SettingFragment extends FragmentActivity {

	LinearLayout llSettingFB, llSettingTW;
	TextView txtHeaderDone;
	ImageView imgHeaderBack;
	CheckBox chkSettingFB, chkSettingTW, chkSettingAutoCheck;
	private CallbackManager callbackManager;
	LoginButton loginButton;
	/**
	 * Set to true when a Facebook link starts from the row click and to false when a Twitter link
	 * starts.
	 */
	boolean isFB = false;
	/**
	 * Name of the preferences file that holds every setting this screen reads and writes.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	/**
	 * Opened once in onCreate and reused by every listener; each put is followed by commit, so
	 * later getString calls on this screen see the new value.
	 */
	SharedPreferences.Editor editorr;
	/**
	 * Start as "No" and are reassigned from storage or set directly just before each
	 * AsyncAddSocial call, so they always hold the last pair that was sent.
	 */
	String user_facebook_account = "No";
	String user_twitter_account = "No";
	RadioGroup radioGroupLanguage;
	RadioButton rbPT, rbSP, rbEN;
	TextView btnSettingChangePassword;
	TextView lblSettingMain;
	TextView lblSettngConnectSocial;
	TextView lblSettingSelectLanguage;

	/**
	 * Each instance of this screen has its own, so a closed screen is not kept by it.
	 */
	private SocialAuthAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_layout);
		// The preferences are opened before any view setup because the checks further down read
		// them to set the initial state.
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		Utility.hideKeyboard(this);
		// The listener passed here receives the outcome of the Twitter authorize dialog started
		// from the Twitter row.
		adapter = new SocialAuthAdapter(new ResponseListener());

		txtHeaderDone = (TextView) findViewById(R.id.txtHeaderDone);
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);

		// Only the back arrow is used on this screen, and it just closes the activity.
		txtHeaderDone.setVisibility(View.INVISIBLE);

		imgHeaderBack.setImageResource(R.drawable.back);
		imgHeaderBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lblSettingMain = (TextView) findViewById(R.id.lblSettingMain);
		lblSettngConnectSocial = (TextView) findViewById(R.id.lblSettngConnectSocial);
		lblSettingSelectLanguage = (TextView) findViewById(R.id.lblSettingSelectLanguage);
		btnSettingChangePassword = (TextView) findViewById(R.id.btnSettingChangePassword);

		lblSettingMain.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblSettngConnectSocial.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblSettingSelectLanguage.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnSettingChangePassword.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		chkSettingFB = (CheckBox) findViewById(R.id.chkSettingFB);
		chkSettingTW = (CheckBox) findViewById(R.id.chkSettingTW);
		chkSettingAutoCheck = (CheckBox) findViewById(R.id.chkSettingAutoCheck);
		chkSettingAutoCheck.setTypeface(ConfigMain.mTypeFaceLato);
		chkSettingAutoCheck.setText("  " + getResources().getString(R.string.auto_publish));
		llSettingFB = (LinearLayout) findViewById(R.id.llSettingFB);
		llSettingTW = (LinearLayout) findViewById(R.id.llSettingTW);
		// These login keys are separate from the user_add_* keys this screen toggles; with either
		// one equal to "Yes" in any letter case, the change-password entry is hidden.
		if (settings.getString("user_facebook_account", null).toString().equalsIgnoreCase("Yes")
				|| settings.getString("user_twitter_account", null).toString().equalsIgnoreCase("Yes")) {
			btnSettingChangePassword.setVisibility(View.GONE);
		} else {
			btnSettingChangePassword.setVisibility(View.VISIBLE);
		}
		if (settings.getString("user_add_facebook_account", null).toString().equalsIgnoreCase("Yes")) {
			chkSettingFB.setChecked(true);
		} else {
			chkSettingFB.setChecked(false);
		}
		if (settings.getString("user_add_twitter_account", null).toString().equalsIgnoreCase("Yes")) {
			chkSettingTW.setChecked(true);
		} else {
			chkSettingTW.setChecked(false);
		}
		if (settings.getString("isAutoPublishScore", null).toString().equalsIgnoreCase("true")) {
			chkSettingAutoCheck.setChecked(true);
		} else {
			chkSettingAutoCheck.setChecked(false);
		}
		radioGroupLanguage = (RadioGroup) findViewById(R.id.radioGroup1);
		rbPT = (RadioButton) findViewById(R.id.rbPT);
		rbEN = (RadioButton) findViewById(R.id.rbEN);
		rbSP = (RadioButton) findViewById(R.id.rbSP);
		rbPT.setTypeface(ConfigMain.mTypeFaceLato);
		rbEN.setTypeface(ConfigMain.mTypeFaceLato);
		rbSP.setTypeface(ConfigMain.mTypeFaceLato);
		// A stored code of PT, EN or ES selects the matching button, with ES mapped to rbSP; any
		// other value falls back to English. This runs before the group listener is attached, so
		// restoring the choice does not change the locale or write the key again.
		if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {
			rbPT.setChecked(true);
		} else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")) {
			rbEN.setChecked(true);
		} else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")) {
			rbSP.setChecked(true);
		} else {
			rbEN.setChecked(true);
		}
		// The flag is stored as the string "true" or "false" rather than a boolean, which matches
		// the string comparison used when it is read back above.
		chkSettingAutoCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now
				// checked
				if (chkSettingAutoCheck.isChecked()) {
					editorr.putString("isAutoPublishScore", "true");
					editorr.commit();
				} else {
					editorr.putString("isAutoPublishScore", "false");
					editorr.commit();
				}
			}
		});
		loginButton = (LoginButton) findViewById(R.id.login_button);

		// The SDK is initialized before the CallbackManager that the login button registers with
		// is created.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Permissions requested at login; RequestData later asks the Graph API for fields under
		// this same token.
		loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email", "user_birthday"));
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Connectivity is checked again before the Graph request; without a connection
				// only a toast is shown and nothing is stored.
				if (AccessToken.getCurrentAccessToken() != null) {
					if (Utility.isInternetAvailable(SettingFragment.this)) {
						RequestData();
					} else {
						Toast.makeText(SettingFragment.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Cancel and error leave the Facebook check box and the stored flag as they were.
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});
		// The row works as a toggle. For example, with user_add_facebook_account "Yes" and
		// user_add_twitter_account "No", a click commits "No" and sends (user_id, "No", "No");
		// when the account is not linked, the link flow starts instead.
		llSettingFB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utility.isInternetAvailable(SettingFragment.this)) {
					if (settings.getString("user_add_facebook_account", null).toString().equalsIgnoreCase("Yes")) {
						chkSettingFB.setChecked(false);
						editorr.putString("user_add_facebook_account", "No");
						editorr.commit();
						user_facebook_account = settings.getString("user_add_facebook_account", null).toString();
						user_twitter_account = settings.getString("user_add_twitter_account", null).toString();
						new AsyncAddSocial(settings.getString("user_id", null).toString(), user_facebook_account, user_twitter_account).execute();
					} else {
						isFB = true;
						// An existing token skips the login dialog; otherwise the hidden login
						// button is clicked, and its result arrives through onActivityResult and
						// then onSuccess.
						if (AccessToken.getCurrentAccessToken() != null) {
							RequestData();
						} else {
							loginButton.performClick();
						}
					}
				} else {
					Toast.makeText(SettingFragment.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Same toggle as the Facebook row. For example, with Facebook "Yes" and Twitter "Yes", a
		// click commits Twitter "No" and sends (user_id, "Yes", "No").
		llSettingTW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utility.isInternetAvailable(SettingFragment.this)) {
					if (settings.getString("user_add_twitter_account", null).toString().equalsIgnoreCase("Yes")) {
						chkSettingTW.setChecked(false);
						editorr.putString("user_add_twitter_account", "No");
						editorr.commit();
						user_facebook_account = settings.getString("user_add_facebook_account", null).toString();
						user_twitter_account = settings.getString("user_add_twitter_account", null).toString();
						new AsyncAddSocial(settings.getString("user_id", null).toString(), user_facebook_account, user_twitter_account).execute();
					} else {
						isFB = false;
						// The authorize dialog reports to ResponseListener, which fetches the
						// profile; the Twitter flag is only stored once that profile arrives.
						adapter.authorize(SettingFragment.this, SocialAuthAdapter.Provider.TWITTER);
					}
				} else {
					Toast.makeText(SettingFragment.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
				}

			}
		});
		radioGroupLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets the default locale, updates the base context resources and
				// stores the code, so later resource lookups on this screen return strings in the
				// new language.
				if (checkedId == R.id.rbPT) {
					Locale locale = new Locale("pt");
					Locale.setDefault(locale);

					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
					editorr.putString("LANGUAGE", "PT");
					editorr.commit();
				} else if (checkedId == R.id.rbEN) {
					Locale locale = new Locale("en");
					Locale.setDefault(locale);

					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
					editorr.putString("LANGUAGE", "EN");
					editorr.commit();
				} else if (checkedId == R.id.rbSP) {
					Locale locale = new Locale("es");
					Locale.setDefault(locale);

					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
					editorr.putString("LANGUAGE", "ES");
					editorr.commit();
				}
				// Reapplies the labels so the visible text switches without recreating the
				// activity.
				setValue();
			}
		});
		btnSettingChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SettingFragment.this, ChangePasswordFragment.class));
			}
		});
	}

	/**
	 * Reloads the five language-dependent texts from resources; the two leading spaces on the
	 * auto-publish text match the text set in onCreate.
	 */
	public void setValue() {
		lblSettingMain.setText(getResources().getString(R.string.settings));
		lblSettngConnectSocial.setText(getResources().getString(R.string.connect_social));
		lblSettingSelectLanguage.setText(getResources().getString(R.string.select_language));
		btnSettingChangePassword.setText(getResources().getString(R.string.change_password));
		chkSettingAutoCheck.setText("  " + getResources().getString(R.string.auto_publish));
	}

	/**
	 * Sends an asynchronous Graph "me" request with the current token. A non-null JSON body marks
	 * Facebook as linked, keeps the Twitter flag as stored, commits both and sends them; a null
	 * body changes nothing, and exceptions are only printed.
	 */
	public void RequestData() {
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				JSONObject jObj = response.getJSONObject();
				try {
					if (jObj != null) {
						if (Utility.isInternetAvailable(SettingFragment.this)) {
							editorr.putString("user_add_facebook_account", "Yes");
							editorr.commit();
							chkSettingFB.setChecked(true);
							user_facebook_account = "Yes";
							// The Twitter flag is carried over from storage; for example, a stored
							// "Yes" leads to a send of (user_id, "Yes", "Yes").
							if (settings.getString("user_add_twitter_account", null).toString().equalsIgnoreCase("Yes")) {
								user_twitter_account = "Yes";
							} else {
								user_twitter_account = "No";
							}
							editorr.putString("user_add_facebook_account", user_facebook_account);
							editorr.putString("user_add_twitter_account", user_twitter_account);
							editorr.commit();
							new AsyncAddSocial(settings.getString("user_id", null).toString(), user_facebook_account, user_twitter_account).execute();
						} else {
							Toast.makeText(SettingFragment.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Bundle parameters = new Bundle();
		// The body is only checked for being non-null; none of these fields is read here.
		parameters.putString("fields", "id,name,first_name,last_name,link,email,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, the login button callback registered in onCreate never runs.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/** Get Twitter user profile after authentication */
	private final class ProfileDataListener implements SocialAuthListener {
		@Override
		public void onExecute(final String provider, final Object response) {
			try {

				// The profile fields are only logged; linking depends only on the profile
				// arriving, and a failed cast is caught below before anything changes.
				Profile profileMap = (Profile) response;

				Log.d("Custom-UI", "Validate ID         = " + profileMap.getValidatedId());
				Log.d("Custom-UI", "First Name          = " + profileMap.getFullName());
				Log.d("Custom-UI", "Email          = " + profileMap.getEmail());
				Log.d("Custom-UI", "Language                 = " + profileMap.getLanguage());
				Log.d("Custom-UI", "Location                 = " + profileMap.getLocation());
				Log.d("Custom-UI", "Profile Image URL  = " + profileMap.getProfileImageURL());
				// Mirrors RequestData: the box is ticked, the Facebook flag is kept as stored,
				// Twitter is set to "Yes", both are committed and the pair is sent.
				chkSettingTW.setChecked(true);
				if (settings.getString("user_add_facebook_account", null).toString().equalsIgnoreCase("Yes")) {
					user_facebook_account = "Yes";
				} else {
					user_facebook_account = "No";
				}
				user_twitter_account = "Yes";
				editorr.putString("user_add_facebook_account", user_facebook_account);
				editorr.putString("user_add_twitter_account", user_twitter_account);
				editorr.commit();
				new AsyncAddSocial(settings.getString("user_id", null).toString(), user_facebook_account, user_twitter_account).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Errors leave the Twitter check box and the stored flags unchanged.
		 */
		@Override
		public void onError(SocialAuthError e) {

		}
	}

	/**
	 * onComplete only starts an asynchronous profile fetch; cancel, back and error do nothing, so
	 * the Twitter box stays unticked and nothing is stored.
	 */
	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			try {
				adapter.getUserProfileAsync(new ProfileDataListener());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onBack() {

		}

		@Override
		public void onError(SocialAuthError arg0) {

		}
	}

}
