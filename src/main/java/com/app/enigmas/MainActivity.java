/*
 * Hosts the app's main screen: a four-tab bar (profile, rules, support, account) that swaps
 * fragments into one content frame, plus start-up work. onCreate applies the saved language before
 * inflating the layout, installs the shared database controller and static view handles, picks the
 * first tab from the "POS" intent extra, and wires each tab to restyle the bar, swap the fragment
 * and, when online, start a background upload of passed challenges guarded by
 * ConfigMain.isBGUpload. When challenges are stored and the level preference reads "No",
 * LimitLevels fetches the daily level limit and server time, resets the day's progress on a new
 * date, then chains getTodayPlayChallengesTask, which counts today's played challenges and marks
 * that many levels as played in the database.
 */
package com.app.enigmas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.account.AccountFragment;
import com.app.customView.CustomProgressDialog;
import com.app.profile.ProfileDoneFragment;
import com.app.profile.ProfileWelcomeFragment;
import com.app.rules.RulesFragment;
import com.app.support.SupportFragment;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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

public class MainActivity extends FragmentActivity {

	/**
	 * Assigned in onCreate before any tab listener or LimitLevels can run; those use it as their
	 * Context, and the inner tasks show their dialogs and toasts on it.
	 */
	public static MainActivity activity;

	/**
	 * Static handles to the tab bar, filled in onCreate; each listener sets the selected look
	 * (hover image, yellow text) on one tab and the normal look on the other three by hand.
	 */
	public static LinearLayout mllContent_Profile, mllContent_Rules,
			mllContent_Support, mllContent_Account;
	public static ImageView mImgContent_Profile, mImgContent_Rules,
			mImgContent_Support, mImgContent_Account;
	public static TextView mTxtContent_Profile, mTxtContent_Rules,
			mTxtContent_Support, mTxtContent_Account;
	SharedPreferences settings;
	SharedPreferences.Editor editorr;
	/**
	 * Filled in getTodayPlayChallengesTask.onPostExecute from the database; row j is the level
	 * marked as played when j is below the day's count.
	 */
	ArrayList<HashMap<String, String>> AllChallengesDATA = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> AllChallenges = new ArrayList<HashMap<String, String>>();
	/**
	 * Reloaded from the database on each tab click and handed to AsyncCheckOutGame when an upload
	 * may start.
	 */
	ArrayList<HashMap<String, String>> AllChallengesPass = new ArrayList<HashMap<String, String>>();
	/**
	 * Written by LimitLevels on its background thread and read in its onPostExecute: maxlevel
	 * holds game_playday as text, date the server's current_time, comparedate its yyyy-MM-dd part.
	 */
	String maxlevel = "0", date = "", comparedate = "";
	/**
	 * Incremented once per result row by getTodayPlayChallengesTask; this class never resets it,
	 * so a second run in the same activity adds to the earlier count.
	 */
	int increment = 0;
	int numlevel = 0;                        
	private Tracker mTracker;
	/**
	 * Copied from the "ipAddress" preference only when that value is non-empty; here it is only
	 * logged by the support tab.
	 */
	String ipAddress="";

	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView; Android rejects window feature requests after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// This file holds the language, profile flags, user_age and
		// ipAddress read below.
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();

		// A stored code of EN, PT or ES (case ignored) sets the default locale and the resource
		// configuration; any other stored value leaves the system locale. This runs before
		// setContentView so the inflated layout picks up strings in the chosen language.
		if (settings.contains("LANGUAGE")) {
			if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("EN")) {
				Locale locale = new Locale("en");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
			} else if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("PT")) {
				Locale locale = new Locale("pt");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
			} else if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("ES")) {
				Locale locale = new Locale("es");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getResources().updateConfiguration(config,
						getResources().getDisplayMetrics());
			}
		} else {
			// First launch: no LANGUAGE key yet, so English is saved with commit (synchronous) and
			// applied.
			editorr.putString("LANGUAGE", "EN");
			editorr.commit();
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());
		}

		setContentView(R.layout.content_frame);
		// Reads user fields from settings, so it must follow the getSharedPreferences call above.
		logUser();

		if (Utility.isInternetAvailable(this)) {
			new AsyncGetIPAddress(MainActivity.this).execute();
		}
		// Every database read below, in the listeners and in the async tasks, goes through this
		// controller, so it must be set before them.
		ConfigMain.controller = new DBController(this);

		activity = this;

		mllContent_Profile = (LinearLayout) findViewById(R.id.mllContent_Profile);
		mllContent_Rules = (LinearLayout) findViewById(R.id.mllContent_Rules);
		mllContent_Support = (LinearLayout) findViewById(R.id.mllContent_Support);
		mllContent_Account = (LinearLayout) findViewById(R.id.mllContent_Account);

		mImgContent_Profile = (ImageView) findViewById(R.id.mImgContent_Profile);
		mImgContent_Rules = (ImageView) findViewById(R.id.mImgContent_Rules);
		mImgContent_Support = (ImageView) findViewById(R.id.mImgContent_Support);
		mImgContent_Account = (ImageView) findViewById(R.id.mImgContent_Account);

		mTxtContent_Profile = (TextView) findViewById(R.id.mTxtContent_Profile);
		mTxtContent_Rules = (TextView) findViewById(R.id.mTxtContent_Rules);
		mTxtContent_Support = (TextView) findViewById(R.id.mTxtContent_Support);
		mTxtContent_Account = (TextView) findViewById(R.id.mTxtContent_Account);

		// Home Fonts
		mTxtContent_Profile.setTypeface(ConfigMain.mTypeFaceLato);
		mTxtContent_Rules.setTypeface(ConfigMain.mTypeFaceLato);
		mTxtContent_Support.setTypeface(ConfigMain.mTypeFaceLato);
		mTxtContent_Account.setTypeface(ConfigMain.mTypeFaceLato);

		// Home Image and text color
		mImgContent_Profile.setImageResource(R.drawable.profile_normal);
		mTxtContent_Profile.setTextColor(getResources().getColor(R.color.white));

		// ConfigMain.isCheckStatus is static and set to true before the task starts, so a further
		// check starts only after other code sets the flag back to false.
		if (Utility.isInternetAvailable(this) && !ConfigMain.isCheckStatus) {
			ConfigMain.isCheckStatus = true;
			new AsyncCheckSession(this).execute();
		}
		if (settings.contains("ipAddress")){
			if(!settings.getString("ipAddress", null).toString().equalsIgnoreCase("")){
				ipAddress=settings.getString("ipAddress", null).toString();
			}
		}

		// The launching intent must carry POS, since equals is called on the extra directly: "0"
		// opens profile, "1" rules, "2" support, and any other value opens account.
		if (getIntent().getStringExtra("POS").equals("0")) {
			mImgContent_Profile.setImageResource(R.drawable.profile_hover);
			mTxtContent_Profile.setTextColor(getResources().getColor(
					R.color.yellow));
			
			// isProfileDone equal to "true" (case ignored) shows ProfileDoneFragment; "false", any
			// other value or a missing key shows ProfileWelcomeFragment.
			if (settings.contains("isProfileDone")) {
				if (settings.getString("isProfileDone", null).toString()
						.equalsIgnoreCase("false")) {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame,
									new ProfileWelcomeFragment()).commit();
				} else if (settings.getString("isProfileDone", null).toString()
						.equalsIgnoreCase("true")) {
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, new ProfileDoneFragment())
							.commit();
				} else {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame,
									new ProfileWelcomeFragment()).commit();

				}
			} else {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, new ProfileWelcomeFragment())
						.commit();
			}

		} else if (getIntent().getStringExtra("POS").equals("1")) {
			mImgContent_Rules.setImageResource(R.drawable.rules_hover);
			mTxtContent_Rules.setTextColor(getResources()
					.getColor(R.color.yellow));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new RulesFragment()).commit();
		} else if (getIntent().getStringExtra("POS").equals("2")) {
			mImgContent_Support.setImageResource(R.drawable.support_hover);
			mTxtContent_Support.setTextColor(getResources().getColor(R.color.yellow));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new SupportFragment()).commit();
		} else {
			mImgContent_Account.setImageResource(R.drawable.account_hover);
			mTxtContent_Account.setTextColor(getResources().getColor(
					R.color.yellow));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new AccountFragment()).commit();
		}

		// Unlike the other tabs, the profile tab also starts a session check, under the same
		// isCheckStatus guard as onCreate.
		mllContent_Profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.hideKeyboard(activity);
				if (Utility.isInternetAvailable(MainActivity.this)
						&& !ConfigMain.isCheckStatus) {
					ConfigMain.isCheckStatus = true;
					new AsyncCheckSession(MainActivity.this).execute();
				}
				mImgContent_Profile.setImageResource(R.drawable.profile_hover);
				mTxtContent_Profile.setTextColor(getResources().getColor(
						R.color.yellow));
				mImgContent_Rules.setImageResource(R.drawable.rules_normal);
				mTxtContent_Rules.setTextColor(getResources()
						.getColor(R.color.white));
				mImgContent_Support
						.setImageResource(R.drawable.support_normal);
				mTxtContent_Support.setTextColor(getResources().getColor(
						R.color.white));
				mImgContent_Account
						.setImageResource(R.drawable.account_normal);
				mTxtContent_Account.setTextColor(getResources().getColor(
						R.color.white));
					
				if (settings.contains("isProfileDone")) {
					if (settings.getString("isProfileDone", null).toString()
							.equalsIgnoreCase("false")) {
						getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame,
										new ProfileWelcomeFragment()).commit();
					} else if (settings.getString("isProfileDone", null)
							.toString().equalsIgnoreCase("true")) {
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, new ProfileDoneFragment())
								.commit();
					} else {
						getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame,
										new ProfileWelcomeFragment()).commit();

					}
				} else {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, new ProfileWelcomeFragment())
							.commit();
				}
				// The upload starts only when online, at least one pass is stored and no upload is
				// flagged running; the flag is set before starting. Any exception is swallowed, so
				// a database failure still leaves the new tab shown.
				try {
					AllChallengesPass = ConfigMain.controller
							.getAllChallengesPass();
					if (Utility.isInternetAvailable(activity)
							&& AllChallengesPass.size() > 0
							&& !ConfigMain.isBGUpload) {
						ConfigMain.isBGUpload = true;
						new AsyncCheckOutGame(AllChallengesPass).execute();
					}
				} catch (Exception e) {

				}
			}
		});

		// Same restyle, swap and upload steps as the profile tab, with no session check and no
		// profile branching.
		mllContent_Rules.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.hideKeyboard(activity);
				mImgContent_Profile.setImageResource(R.drawable.profile_normal);
				mTxtContent_Profile.setTextColor(getResources().getColor(
						R.color.white));
				mImgContent_Rules.setImageResource(R.drawable.rules_hover);
				mTxtContent_Rules.setTextColor(getResources().getColor(
						R.color.yellow));
				mImgContent_Support
						.setImageResource(R.drawable.support_normal);
				mTxtContent_Support.setTextColor(getResources().getColor(
						R.color.white));
				mImgContent_Account
						.setImageResource(R.drawable.account_normal);
				mTxtContent_Account.setTextColor(getResources().getColor(
						R.color.white));
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, new RulesFragment())
						.commit();
				try {
					AllChallengesPass = ConfigMain.controller
							.getAllChallengesPass();
					if (Utility.isInternetAvailable(activity)
							&& AllChallengesPass.size() > 0
							&& !ConfigMain.isBGUpload) {
						ConfigMain.isBGUpload = true;
						new AsyncCheckOutGame(AllChallengesPass).execute();
					}
				} catch (Exception e) {

				}
			}

		});

		mllContent_Support.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.hideKeyboard(activity);
				
				// Logs the address loaded in onCreate; it stays empty when the preference was
				// absent or empty.
				Log.w("ipAddress", "" + ipAddress);
				mImgContent_Profile.setImageResource(R.drawable.profile_normal);
				mTxtContent_Profile.setTextColor(getResources().getColor(
						R.color.white));
				mImgContent_Rules.setImageResource(R.drawable.rules_normal);
				mTxtContent_Rules.setTextColor(getResources()
						.getColor(R.color.white));
				mImgContent_Support.setImageResource(R.drawable.support_hover);
				mTxtContent_Support.setTextColor(getResources().getColor(
						R.color.yellow));
				mImgContent_Account
						.setImageResource(R.drawable.account_normal);
				mTxtContent_Account.setTextColor(getResources().getColor(
						R.color.white));
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, new SupportFragment())
						.commit();
				try {
					AllChallengesPass = ConfigMain.controller
							.getAllChallengesPass();
					if (Utility.isInternetAvailable(activity)
							&& AllChallengesPass.size() > 0
							&& !ConfigMain.isBGUpload) {
						ConfigMain.isBGUpload = true;
						new AsyncCheckOutGame(AllChallengesPass).execute();
					}
				} catch (Exception e) {

				}
			}

		});

		// The account tab changes the bar and fragment only after the profile gate below; when
		// blocked, the current tab and its styling stay as they were.
		mllContent_Account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.hideKeyboard(activity);
				// An absent or empty user_age, or the literal text "null", keeps the user on the
				// current tab with a prompt to finish the profile.
				if (settings.getString("user_age", "").toString().equals("") || settings.getString("user_age", "").toString().equalsIgnoreCase("null")) {
					Toast.makeText(MainActivity.this, "Please complete your profile", Toast.LENGTH_LONG).show();
				} else {
					mImgContent_Profile
						.setImageResource(R.drawable.profile_normal);
					mTxtContent_Profile.setTextColor(getResources().getColor(
						R.color.white));
					mImgContent_Rules.setImageResource(R.drawable.rules_normal);
					mTxtContent_Rules.setTextColor(getResources().getColor(
						R.color.white));
					mImgContent_Support.setImageResource(R.drawable.support_normal);
					mTxtContent_Support.setTextColor(getResources().getColor(
						R.color.white));
					mImgContent_Account.setImageResource(R.drawable.account_hover);
					mTxtContent_Account.setTextColor(getResources().getColor(
						R.color.yellow));
					getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, new AccountFragment())
						.commit();
					try {
						AllChallengesPass = ConfigMain.controller.getAllChallengesPass();
					if (Utility.isInternetAvailable(activity) && AllChallengesPass.size() > 0 && !ConfigMain.isBGUpload) {
							ConfigMain.isBGUpload = true;
							new AsyncCheckOutGame(AllChallengesPass).execute();
					}
					} catch (Exception e) {

					}
				}				
			}
		});

		// LimitLevels starts only when stored challenges exist, the device is online and the level
		// preference reads "No"; it is set to "Yes" first, so later launches do not restart the
		// task while that value stays.
		AllChallenges = ConfigMain.controller.getAllChallenges();
		if (AllChallenges.size() > 0 && Utility.isInternetAvailable(activity)) {
			if (Utility.getLevelPref(activity).equals("No")){
				Utility.setLevelPref(activity,"Yes");
				new LimitLevels().execute();
			}
		}	
		// Loads the cached daily limit (default "0") from the separate "maxlevel" preferences file
		// and the current level from Utility; a parse failure leaves the ConfigMain values as they
		// were.
		try {
			SharedPreferences prefs = activity.getSharedPreferences("maxlevel",
				Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			ConfigMain.MAXLEAVEL = Integer.parseInt(prefs.getString("maxlevel",
					"0"));
			String nolevel = Utility.getNoLevel(activity);
			ConfigMain.CURRENTLEAVEL = Integer.parseInt(nolevel);
		} catch (Exception e) {

		}	
		// Runs after the controller is set, since setValue reads passed challenges through it.
		setValue();
	}

	/**
	 * Replaces the content with a new AccountFragment; unlike the account tab listener, it neither
	 * restyles the bar nor checks user_age.
	 */
	public void UpdateAccount() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new AccountFragment()).commit();
	}

	/********* get all challenges pass and setshared values **********/
	public void setValue() {
		// The clear empties the list object ConfigMain held before; if the reload throws, the
		// field keeps that now empty list and the shared values are not read.
		try {
			ConfigMain.AllChallengesPass.clear();
			ConfigMain.AllChallengesPass = ConfigMain.controller.getAllChallengesPass();
			Utility.getShareValues(getApplicationContext());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// Labels are re-read on each resume so they follow the current resource locale, which
			// onCreate may have changed.
			mTxtContent_Profile.setText(getResources().getString(R.string.profile));
			mTxtContent_Rules.setText(getResources().getString(R.string.rules));
			mTxtContent_Support.setText(getResources().getString(R.string.support));
			mTxtContent_Account.setText(getResources().getString(R.string.acount));
		
		} catch (Exception e) {

		}
		
		// Sends the same analytics event (category "Action", action "Account") on every resume
		// whatever tab is shown; it needs the Application to be a ConfigMain, otherwise the cast
		// fails and the exception is only printed.
		try {
            ConfigMain application = (ConfigMain) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Account")
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Set by code that wants to take over the back key; null keeps the default behaviour.
	 */
	protected OnBackPressedListener onBackPressedListener;

	public void setOnBackPressedListener(
			OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	@Override
	public void onBackPressed() {
		// When a listener is set, only doBack runs and the default handling (finishing the
		// activity) is skipped.
		if (onBackPressedListener != null)
			onBackPressedListener.doBack();
		else
			super.onBackPressed();
	}

	public interface OnBackPressedListener {
		public void doBack();
	}
	
	private void logUser() {
		// Attaches the stored user id, email and name to Crashlytics reports; a missing key passes
		// null.
		Crashlytics.setUserIdentifier(settings.getString("user_id", null));
		Crashlytics.setUserEmail(settings.getString("user_email", null));
		Crashlytics.setUserName(settings.getString("user_name", null));        

	}

	// Async Class for Geting all challenges Status
	class getTodayPlayChallengesTask extends
			AsyncTask<Void, Void, String> {
		InputStream is;
		JSONObject jsonResponse;
		String json = "";
		CustomProgressDialog dialog;
		/**
		 * Shown as a toast when the request or parsing fails; otherwise replaced by the server's
		 * status value.
		 */
		String status = "Please try after some time server is down";
		String stresult = "Please try after some time server is down";
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-mm-dd HH:MM:SS");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-mm-dd");

		@Override
		protected String doInBackground(Void... params) {

			// POSTs api_key and user_id as form fields to the todayplaychallenges endpoint; any
			// network failure is logged and leaves json as "".
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ConfigMain.SERVERIP
						+ "todayplaychallenges");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("api_key",
						ConfigMain.APIKEY));
				nameValuePairs.add(new BasicNameValuePair("user_id",
						ConfigMain.user_id));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);

				json = EntityUtils.toString(response.getEntity());
					
			} catch (Exception e) {
				Log.e("", "" + e);
			}

			// An empty or non-JSON body throws here, so jsonResponse stays null for the next
			// block.
			try {
				jsonResponse = new JSONObject(json);
				Log.e("jsonarray", "jsonarray " + jsonResponse);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
			try {
				// If the body was empty or not JSON, jsonResponse is still null. The general catch
				// then handles the failure, and status keeps its default message.
				status = jsonResponse.get("status").toString();

				if (status.equals("success")) {
					String x="";
					// Only the number of rows matters for the result: increment grows by one per
					// entry, so a result of three entries adds 3.
					JSONArray ResultArray = jsonResponse.getJSONArray("result");

					if (ResultArray.length() != 0) {
						for (int i = 0; i < ResultArray.length(); i++) {

							// This local date hides the activity field of the same name; a value
							// longer than 10 characters is cut to its first 10, its yyyy-MM-dd
							// part.
							String date=ResultArray.getJSONObject(i).getString("upc_time_out");
							if(date.length() > 10){

								x=date.substring(0,10);

							}
							increment++;

						}
						
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable progress dialog on the activity; onPostExecute dismisses it on
			// every path.
			dialog=new CustomProgressDialog(MainActivity.activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Both "success" and "error" store the count; any other value, including the default
			// failure message, is shown as a toast instead.
			if (status.equals("success")||status.equals("error")) {

				// Stores the count as the number of levels played today, then reads it back and
				// parses it as the current level.
				Utility.setNoLevel(MainActivity.activity, ""+increment);

				String nolevel=Utility.getNoLevel(activity);
				ConfigMain.CURRENTLEAVEL=Integer.parseInt(nolevel);
				Log.w("n", "N");
					
					// Marks the first nolevel rows as played with "1", keyed by productprimaryId
					// and challenge_level. Each failing row is skipped: with a count of 5 and 3
					// rows, rows 0 to 2 are updated and indexes 3 and 4 throw and are ignored.
					AllChallengesDATA=ConfigMain.controller.getAllChallengesData();
					for (int j = 0; j < Integer.parseInt(nolevel); j++){
						try{
							ConfigMain.controller.updateGameLevel(AllChallengesDATA.get(j).get("productprimaryId").toString(), AllChallengesDATA.get(j).get("challenge_level").toString(), "1");
						}catch(Exception e){
							
						}
					}

			 } else {
				Toast.makeText(MainActivity.activity, "" + status, Toast.LENGTH_SHORT).show();
			}
			dialog.dismiss();

		}
	}
	// Async Class for Checking Remaing Levels
    class LimitLevels extends
			AsyncTask<Void, Void, String> {
		InputStream is;
		JSONObject jsonResponse;
		String json = "";
		CustomProgressDialog dialog;
		/**
		 * Same default as in getTodayPlayChallengesTask: a failed request leaves this message,
		 * which onPostExecute shows as a toast.
		 */
		String status = "Please try after some time server is down";
		String stresult = "Please try after some time server is down";

		@Override
		protected String doInBackground(Void... params) {

			// POSTs api_key and game_id to the gamedetail endpoint; a failure leaves json empty,
			// jsonResponse null and status at its default.
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "gamedetail");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
				2);
				nameValuePairs.add(new BasicNameValuePair("api_key",ConfigMain.APIKEY));
				nameValuePairs.add(new BasicNameValuePair("game_id",ConfigMain.game_id));
												
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);

				json = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				Log.e("", "" + e);
			}

			try {
				jsonResponse = new JSONObject(json);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}
			try {
				status = jsonResponse.get("status").toString();
				if (status.equals("success")) {
                      
						// game_playday becomes the daily level limit, both as text in maxlevel and
						// parsed into ConfigMain.MAXLEAVEL; current_time must match yyyy-MM-dd
						// HH:mm:ss.
						JSONObject result = jsonResponse.getJSONObject("result");
						maxlevel=result.getString("game_playday");
						ConfigMain.MAXLEAVEL=Integer.parseInt(maxlevel);
						date=result.getString("current_time");
						Date testDate = null;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                
					   try {
	                          testDate = sdf.parse(date);
	                    } catch (Exception ex) {
	        	                  ex.printStackTrace();
	                     }
					   
						// If the parse failed, testDate is null and format throws into the outer
						// catch; status is already "success", so onPostExecute still takes that
						// branch with comparedate unchanged.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						comparedate=formatter.format(testDate);
						System.out.println(".....Date..." + comparedate);
		            	Log.i("jsonarray", "date " + date);

			}
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=new CustomProgressDialog(MainActivity.activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		// Day rollover: an empty stored date means a first run, so the server day and time are
		// saved; the same day keeps the saved time; a different day saves the new ones and resets
		// the level count to "0" and all-levels-complete to "No".
		if(status.equals("success"))
		{
					String st_date=Utility.getDate(activity);	
					if (st_date.equals("")){
						Utility.setDate(activity,comparedate);
						Utility.setcompareDate(activity,date);
						st_date=date;
					}else if (st_date.equals(comparedate)){
					     st_date=Utility.getcompareDate(activity);
					}else{
						
						Utility.setDate(activity,comparedate);
						Utility.setcompareDate(activity,date);
						st_date=date;
						Utility.setNoLevel(activity,"0");
						Utility.setAllLevelComplete(activity, ""+"No");
					}

					// Caches the limit in the "maxlevel" file that onCreate reads on later
					// launches.
					SharedPreferences prefs = activity.getSharedPreferences("maxlevel",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					
					editor.putString("maxlevel", maxlevel);
					editor.commit();
					
					int max=Integer.parseInt(maxlevel);
					int current=Integer.parseInt(""+numlevel);   
					// Measures from the saved day's midnight to the device clock now: at 15:20 on
					// that day diff is 15 h 20 min, so the logged values are 23-15 = 8 hours and
					// 60-20 = 40 minutes, roughly the time left until midnight.
					comparedate=Utility.getDate(activity);
					String oldst_date = comparedate + " 00:00:00";
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					date=df.format(c.getTime());  

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {

						Date d1 = format.parse(oldst_date);
						Date d2 = format.parse(date);

						long diff = d2.getTime() - d1.getTime();

						long diffSeconds = diff / 1000 % 60;
						long diffMinutes = (diff / (60 * 1000)) % 60;
						long diffHours = (diff / (60 * 60 * 1000)) % 24;
						long diffDays = diff / (24 * 60 * 60 * 1000);
						
						diffHours=23 - diffHours;
						diffMinutes=60 - diffMinutes;
						
						Log.e("", " hours1: " +diffHours + " diffMinutes: " + diffMinutes);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
						
					// Chained after the rollover so its setNoLevel replaces a reset "0" with
					// today's count from the server.
					new getTodayPlayChallengesTask().execute();


		} else {
			Toast.makeText(activity, "" + status, Toast.LENGTH_SHORT).show();
		}
			// Dismisses the dialog on both branches; on failure the chained task is not started.
			dialog.dismiss();

		}
	}

}
