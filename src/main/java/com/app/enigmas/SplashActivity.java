/*
 * Shows a four-page intro pager and, when the network is up, signs the device in through
 * CheckUserApi in the background, keyed by the wlan0 MAC address kept in ConfigMain.IMEI_No. On a
 * "success" reply, AsyncSignIn clears and refills the local database (teams, challenges, rankers),
 * rewrites the shared preferences and the static ConfigMain fields, and opens MainActivity. A
 * "banned" reply or an email-validation reply shows a one-button dialog instead. A stored isLogin
 * of "1" sends the user straight to MainActivity. onResume applies the saved or detected language,
 * and the last pager page offers sign-up and sign-in buttons gated by the banned flag and a
 * non-empty device id.
 */
package com.app.enigmas;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.api.CheckUserApi;
import com.app.customView.CustomProgressDialog;
import com.crashlytics.android.Crashlytics;
import com.viewpagerindicator.CirclePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry screen that either forwards an already signed-in user or walks a new one through the intro
 * pages while an automatic sign-in runs.
 */
public class SplashActivity extends Activity {

	/**
	 * Name of the private SharedPreferences file that every flag in this class (isLogin, LANGUAGE,
	 * LOGINSuccess, userBands and the user profile keys) is read from and written to.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";

	/**
	 * Request code that onRequestPermissionsResult matches before it retries sign-in; results
	 * carrying any other code go to the superclass.
	 */
	int PERMISSIONS_READ_REQ_CODE = 1520;
	List<String> permissionsAsk;
	SharedPreferences settings;

	/**
	 * One shared editor is used by onResume and AsyncSignIn, so each commit() writes every put
	 * made through it since the last commit, whichever method made them.
	 */
	SharedPreferences.Editor editorr;
	ViewPager viewPager;
	TextView txtSkip;
	Context ctx;

	/**
	 * One drawable per pager page, indexed by position, so the array length must match
	 * CustomAdapter.getCount() (4); index 3 is set on the last page, but that image view is hidden
	 * there.
	 */
	int[] images = { R.drawable.splash_one, R.drawable.splash_two,
			R.drawable.splash_three, R.drawable.splash_one };

	/**
	 * Sets up crash reporting, resolves the device id, may forward a signed-in user or start the
	 * automatic sign-in, then builds the pager, the Skip link and the page indicator.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is initialised first so failures in the rest of setup are captured.
		Fabric.with(this, new Crashlytics());
		// Window features must be requested before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;

		settings = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		permissionsAsk = new ArrayList<String>();

		// A stored isLogin of "1" opens MainActivity at position "0"; finish() does not end this
		// method, so the layout and listeners below are still set up on the finishing activity.
		if (settings.contains("isLogin")) {
			if (settings.getString("isLogin", null).toString()
					.equalsIgnoreCase("1")) {
				Intent ii = new Intent(ctx, MainActivity.class);
				ii.putExtra("POS", "0");
				startActivity(ii);
				finish();
			}
		}
		setContentView(R.layout.pager_layout);

		// The device id is the colon-separated hardware address of wlan0, or "" when that
		// interface or its address cannot be read; an empty id blocks the automatic sign-in here
		// and the sign-up and sign-in buttons on the last page.
		ConfigMain.IMEI_No = getMACAddress("wlan0");
		// Stored statically because AsyncSignIn and other code reach the database through
		// ConfigMain.controller.
		ConfigMain.controller = new DBController(SplashActivity.this);
		if (Utility.isInternetAvailable(SplashActivity.this)) {
			new AsyncGetIPAddress(SplashActivity.this).execute();

			// Automatic sign-in runs only when a device id exists and isLogin is either missing or
			// anything other than "1", i.e. the user is not already marked as signed in.
			if (!ConfigMain.IMEI_No.equals("")) {
				if (settings.contains("isLogin")) {
					if (!settings.getString("isLogin", null).toString()
							.equalsIgnoreCase("1")) {
						if (Utility.isInternetAvailable(SplashActivity.this)) {
							new AsyncSignIn().execute();

						}
					}
				} else {
					if (Utility.isInternetAvailable(SplashActivity.this)) {
						new AsyncSignIn().execute();
					}
				}
			}

		}

		txtSkip = (TextView) findViewById(R.id.txtSkip);
		txtSkip.setTypeface(ConfigMain.mTypeFaceLato);
		txtSkip.setText(getResources().getString(R.string.skip));
		viewPager = (ViewPager) findViewById(R.id.pager);
		CustomAdapter customAdapter = new CustomAdapter();
		viewPager.setAdapter(customAdapter);
		CirclePageIndicator view_pager_indicator = (CirclePageIndicator) findViewById(R.id.view_pager_indicator);

		// Skip jumps straight to the last page (index 3), where the sign-up and sign-in buttons
		// are, and hides itself.
		txtSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				txtSkip.setVisibility(View.INVISIBLE);
				viewPager.setCurrentItem(3);

			}
		});

		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			// position here is the leftmost visible page, so Skip stays visible while the user
			// drags from page 2 toward page 3 and hides only once page 3 is settled at the left
			// edge.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (position == 3) {
					txtSkip.setVisibility(View.INVISIBLE);
				} else {
					txtSkip.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The indicator is bound after the adapter is set so it can read the page count of 4.
		view_pager_indicator.setViewPager(viewPager);
		view_pager_indicator.setFillColor(Color.parseColor("#ddb200"));
		view_pager_indicator.setPageColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Walks all network interfaces; with a non-null name only the matching one is used, and with
	 * null the first interface listed is taken. Each byte is written as two uppercase hex digits
	 * followed by a colon, e.g. bytes 0x0A, 0x1B give "0A:1B:" and then "0A:1B"; a negative byte
	 * such as -1 prints as "FF" because Formatter treats bytes as unsigned for %X. It returns ""
	 * when no interface matches, the address is null or any exception is thrown.
	 */
	private static String getMACAddress(String interfaceName) {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}
				byte[] mac = intf.getHardwareAddress();
				// Returning here stops the search, so a matching interface without a hardware
				// address gives "" rather than moving on to later interfaces.
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac)
					buf.append(String.format("%02X:", aMac));
				// Strips the trailing colon; an empty address array leaves the buffer empty and
				// yields "".
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) {
		} // for now eat exceptions
		return "";
	}

	/**
	 * For the matching request code, each permission entry is looked at in turn; denials are
	 * logged, and whether granted or not, an AsyncSignIn is started per entry while the network is
	 * up, so a result with two permissions starts two sign-in tasks.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == PERMISSIONS_READ_REQ_CODE) {
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					switch (permissions[i]) {
					case Manifest.permission.READ_PHONE_STATE:
						break;
					default:
						break;
					}
				} else {
					Log.w("Permissions", permissions[i] + "Permission Denied");
				}
				// Exceptions from starting the task, including from the progress dialog shown in
				// its constructor, are caught so a failed sign-in attempt does not end this
				// callback.
				try {
					if (Utility.isInternetAvailable(SplashActivity.this)) {
						new AsyncSignIn().execute();
					}
				} catch (Exception e) {
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * Applies the app language before the activity is shown: a saved LANGUAGE of EN, PT or ES (any
	 * case) selects that locale. With no saved value, the language is detected from the device
	 * default and saved. Unknown saved values leave the locale unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (settings.contains("LANGUAGE")) {
			if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("EN")) {
				Locale locale = new Locale("en");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			} else if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("PT")) {
				Locale locale = new Locale("pt");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			} else if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("ES")) {
				Locale locale = new Locale("es");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		} else {
			// getDisplayLanguage() names the language in the default locale's own language, so
			// "English", "português" and "español" match devices set to those languages; the codes
			// saved here ("pt", "es" lowercase) are still matched above because the comparison
			// ignores case.
			if (Locale.getDefault().getDisplayLanguage()
					.equalsIgnoreCase("English")) {
				editorr.putString("LANGUAGE", "EN");
				editorr.commit();
				Locale locale = new Locale("en");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			} else if (Locale.getDefault().getDisplayLanguage()
					.equalsIgnoreCase("português")) {
				editorr.putString("LANGUAGE", "pt");
				editorr.commit();
				Locale locale = new Locale("pt");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			} else if (Locale.getDefault().getDisplayLanguage()
					.equalsIgnoreCase("español")) {
				editorr.putString("LANGUAGE", "es");
				editorr.commit();
				Locale locale = new Locale("es");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			} else {
				editorr.putString("LANGUAGE", "EN");
				editorr.commit();
				Locale locale = new Locale("EN");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}
		// Re-reads the Skip label after updateConfiguration so it appears in the newly selected
		// language; page texts are read when each page is built in instantiateItem.
		txtSkip.setText(getResources().getString(R.string.skip));
	}

	/**
	 * Background sign-in: the constructor shows a blocking progress dialog, doInBackground calls
	 * CheckUserApi, and onPostExecute parses the JSON reply and stores it. The task must be
	 * created on the UI thread because the dialog is shown in the constructor.
	 */
	public class AsyncSignIn extends AsyncTask<Void, Void, String> {

		/**
		 * Created together with the task and dismissed at the end of onPostExecute on every path,
		 * so the screen stays blocked until the reply is handled.
		 */
		CustomProgressDialog dialog = new CustomProgressDialog(
				SplashActivity.this);

		public AsyncSignIn() {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// Stays null when the API call throws, and a null result skips all parsing in
			// onPostExecute.
			String result = null;
			try {
				CheckUserApi signin = new CheckUserApi();
				result = signin.userExitsApi();
			} catch (Exception e) {
			}

			return result;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Handles three reply shapes: status "success" stores everything and opens MainActivity,
		 * status "banned" records the ban and shows a dialog, and a result text asking for email
		 * validation shows a different dialog. Any other reply changes nothing. A JSON key missing
		 * at any step throws, is caught below, and ends processing where it stopped.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jResult;

			if (result != null) {

				try {
					jResult = new JSONObject(result);
					if (jResult.getString("status").toString()
							.equalsIgnoreCase("success")) {

						// Clean Database
						ConfigMain.controller.deleteAll();
						ConfigMain.controller.deleteAllRanker();
						ConfigMain.controller.deleteAllTeam();

						// The language is read before clear() wipes every key in the preferences
						// file and is then written back, so only the language choice survives the
						// reset.
						String l = settings.getString("LANGUAGE", null)
								.toString();
						editorr.clear();
						editorr.commit();

						// isLogin is committed as "0" first and switched to "1" only in the commit
						// after the profile keys, so a parse failure in between leaves the user
						// marked as signed out.
						editorr.putString("isLogin", "0");
						editorr.putString("LANGUAGE", l);
						editorr.commit();
						JSONObject jObjUser = jResult.getJSONObject("result")
								.getJSONObject("userinfo");
						ConfigMain.user_id = jObjUser.getString("user_id")
								.toString();
						ConfigMain.user_name = jObjUser.getString("user_name")
								.toString();
						ConfigMain.user_email = jObjUser
								.getString("user_email").toString();
						ConfigMain.user_country = jObjUser.getString(
								"user_country").toString();
						ConfigMain.user_city = jObjUser.getString("user_city")
								.toString();
						ConfigMain.user_state = jObjUser.getString("user_state")
								.toString();
						ConfigMain.user_age = jObjUser.getString("user_age")
								.toString();
						ConfigMain.user_team = jObjUser.getString("user_team")
								.toString();
						// The reply gives only the image name, so the base
						// ConfigMain.USER_IMAGEURL is prefixed to form the stored profile image
						// address.
						ConfigMain.user_profile_img = ConfigMain.USER_IMAGEURL
								+ jObjUser.getString("user_profile_img")
										.toString();
						ConfigMain.user_facebook_account = jObjUser.getString(
								"user_facebook_account").toString();
						ConfigMain.user_twitter_account = jObjUser.getString(
								"user_twitter_account").toString();

						ConfigMain.user_islogin = "1";
						ConfigMain.country_name = jObjUser.getString(
								"country_name").toString();

						// put values for shareprefrance

						editorr.putString("user_id", ConfigMain.user_id);
						editorr.putString("user_name", ConfigMain.user_name);
						editorr.putString("user_un", "");
						editorr.putString("user_password", "");
						editorr.putString("user_fullname", jObjUser.getString(
								"user_fullname").toString());
						editorr.putString("user_email", ConfigMain.user_email);
						editorr.putString("user_country",
								ConfigMain.user_country);
						editorr.putString("user_city", ConfigMain.user_city);
						editorr.putString("user_state", ConfigMain.user_state);
						editorr.putString("user_age", ConfigMain.user_age);
						editorr.putString("user_team", ConfigMain.user_team);
						editorr.putString("user_profile_img",
								ConfigMain.user_profile_img);
						editorr.putString("user_facebook_account",
								ConfigMain.user_facebook_account);
						editorr.putString("user_twitter_account",
								ConfigMain.user_twitter_account);
						editorr.putString("user_add_facebook_account",
								jObjUser.getString("user_add_facebook_account")
										.toString());
						editorr.putString("user_add_twitter_account",
								jObjUser.getString("user_add_twitter_account")
										.toString());
						editorr.putString("user_islogin",
								ConfigMain.user_islogin);
						editorr.putString("country_name",
								ConfigMain.country_name);
						editorr.putString("user_idTemp", ConfigMain.user_id);
						editorr.putString("user_isLoginType", "Manual");
						editorr.putString("CurrentLevelNew",
								jObjUser.getString("todayCount").toString());
						// The profile counts as complete exactly when the server sent a non-empty
						// user_age.
						if (jObjUser.getString("user_age").length() > 0) {
							editorr.putString("isProfileDone", "true");
						} else {
							editorr.putString("isProfileDone", "false");
						}
						editorr.putString("isAutoPublishScore", "true");
						editorr.putString("isLogin", "1");
						editorr.commit();

						// set Team
						JSONArray jArrayTeam = jResult.getJSONObject("result")
								.getJSONArray("teams");
						// Team id "0" is inserted before the server teams as a placeholder entry
						// with labels in English, Portuguese and Spanish, followed by each server
						// team with its three names and image.
						ConfigMain.controller.insertTeams("0", "Choose a house",
								"Escolha uma casa", "Elija una casa", "");

						for (int i = 0; i < jArrayTeam.length(); i++) {
							JSONObject jTeam = jArrayTeam.getJSONObject(i);
							ConfigMain.controller.insertTeams(jTeam
									.getString("team_id"), jTeam
									.getString("team_name_en"), jTeam
									.getString("team_name_pt"), jTeam
									.getString("team_name_es"), jTeam
									.getString("team_image"));
						}

						// Set User Data
						ConfigMain.User = new String[26];
						// User holds 26 entries: 0 name, 1 id, 2 game id, 3 to 5 level, rank and
						// spent time (default "0", overwritten from the ranker list), 6 and 7
						// empty, 8 to 25 texts from the first game.
						ConfigMain.User[0] = jObjUser.getString("user_name");
						ConfigMain.User[1] = jObjUser.getString("user_id");

						// game

						JSONArray jArrayGame = jResult.getJSONObject("result")
								.getJSONArray("games");
						// Only the first game in the reply is used; an empty games array throws
						// here and stops the rest of the sign-in handling.
						ConfigMain.User[2] = jArrayGame.getJSONObject(0)
								.getString("game_id");
						ConfigMain.game_id = jArrayGame.getJSONObject(0)
								.getString("game_id");

						ConfigMain.AllChallengesPass.clear();
						ConfigMain.AllChallengesPass = ConfigMain.controller
								.getAllChallenges();

						// The row count comes back as a string and is parsed; challenges from the
						// reply are inserted only when the table is empty, so existing rows are
						// left alone on later sign-ins.
						if (Integer.parseInt(ConfigMain.controller
								.getAllDataLenght()) <= 0) {
							ConfigMain.controller.deleteAll();
							JSONArray jArrayChallenges = jResult.getJSONObject(
									"result").getJSONArray("challenges");
							for (int i = 0; i < jArrayChallenges.length(); i++) {
								HashMap<String, String> item = new HashMap<String, String>();
								JSONObject jChallenge = jArrayChallenges
										.getJSONObject(i);
								// Arguments run: id, game id, level, then English, Portuguese and
								// Spanish titles, answers, subtitles and tips 1 to 3, the image,
								// fixed literal defaults, total_tips, ConfigMain.ipAddress and the
								// three captions.
								ConfigMain.controller.insertAllChallenges(
										jChallenge.getString("challenge_id")
												.toString(),
										jChallenge.getString(
												"challenge_game_id").toString(),
										jChallenge.getString("challenge_level")
												.toString(),
										jChallenge.getString(
												"challenge_title_en")
												.toString(),
										jChallenge.getString(
												"challenge_title_pt")
												.toString(),
										jChallenge.getString(
												"challenge_title_es")
												.toString(),
										jChallenge.getString(
												"challenge_answer_en")
												.toString(),
										jChallenge.getString(
												"challenge_answer_pt")
												.toString(),
										jChallenge.getString(
												"challenge_answer_es")
												.toString(),
										jChallenge.getString(
												"challenge_subtitle_en")
												.toString(),
										jChallenge.getString(
												"challenge_subtitle_pt")
												.toString(),
										jChallenge.getString(
												"challenge_subtitle_es")
												.toString(),
										jChallenge.getString("challenge_tip1_en")
												.toString(),
										jChallenge.getString("challenge_tip1_pt")
												.toString(),
										jChallenge.getString("challenge_tip1_es")
												.toString(),
										jChallenge.getString("challenge_tip2_en")
												.toString(),
										jChallenge.getString("challenge_tip2_pt")
												.toString(),
										jChallenge.getString("challenge_tip2_es")
												.toString(),
										jChallenge.getString("challenge_tip3_en")
												.toString(),
										jChallenge.getString("challenge_tip3_pt")
												.toString(),
										jChallenge.getString("challenge_tip3_es")
												.toString(),
										jChallenge.getString("challenge_image")
												.toString(), "0", "", "0",
										"0000-00-00 00:00:00", "no", "0", "0",
										"0", "0", "0",
										jChallenge.getString("total_tips")
												.toString(),
										ConfigMain.ipAddress, jChallenge
												.getString("challenge_caption_en")
												.toString(), jChallenge
												.getString("challenge_caption_pt")
												.toString(), jChallenge
												.getString("challenge_caption_es")
												.toString());
							}
						}

						ConfigMain.User[3] = "0"; // users_spentLevel
						ConfigMain.User[4] = "0"; // users_Rank

						ConfigMain.User[5] = "0"; // users_spentTime
						ConfigMain.User[6] = "";
						ConfigMain.User[7] = "";

						ConfigMain.User[8] = jArrayGame.getJSONObject(0)
								.getString("game_rules_en"); // game_rules_en
						ConfigMain.User[9] = jArrayGame.getJSONObject(0)
								.getString("game_rules_pt"); // game_rules_pt
						ConfigMain.User[10] = jArrayGame.getJSONObject(0)
								.getString("game_rules_es"); // game_rules_es
						ConfigMain.User[11] = jArrayGame.getJSONObject(0)
								.getString("game_email_support_en"); // game_email_support_en
						ConfigMain.User[12] = jArrayGame.getJSONObject(0)
								.getString("game_email_support_pt"); // game_email_support_pt
						ConfigMain.User[13] = jArrayGame.getJSONObject(0)
								.getString("game_email_support_es"); // game_email_support_es
						ConfigMain.User[14] = jArrayGame.getJSONObject(0)
								.getString("game_instructions_en"); // game_instructions_en
						ConfigMain.User[15] = jArrayGame.getJSONObject(0)
								.getString("game_instructions_pt"); // game_instructions_pt
						ConfigMain.User[16] = jArrayGame.getJSONObject(0)
								.getString("game_instructions_es"); // game_instructions_es
						ConfigMain.User[17] = jArrayGame.getJSONObject(0)
								.getString("game_support_page_en"); // game_support_page_en
						ConfigMain.User[18] = jArrayGame.getJSONObject(0)
								.getString("game_punishment_time"); // game_punishment_time
						ConfigMain.User[19] = jArrayGame.getJSONObject(0)
								.getString("game_playday"); // game_playday
						ConfigMain.User[20] = jArrayGame.getJSONObject(0)
								.getString("game_fb_msg_en"); // game_fb_msg_en
						ConfigMain.User[21] = jArrayGame.getJSONObject(0)
								.getString("game_fb_msg_pt"); // game_fb_msg_pt
						ConfigMain.User[22] = jArrayGame.getJSONObject(0)
								.getString("game_fb_msg_es"); // game_fb_msg_es

						ConfigMain.User[23] = jArrayGame.getJSONObject(0)
								.getString("game_twit_msg_en"); // game_twit_msg_en
						ConfigMain.User[24] = jArrayGame.getJSONObject(0)
								.getString("game_twit_msg_pt"); // game_twit_msg_pt
						ConfigMain.User[25] = jArrayGame.getJSONObject(0)
								.getString("game_twit_msg_es"); // game_twit_msg_es

						// Set Rankers status
						JSONArray jArrayRankers;
						// A missing or differently shaped gameRankers section is turned into null,
						// so the rest of the sign-in still completes without rankings.
						try {
							jArrayRankers = jResult.getJSONObject("result")
									.getJSONArray("gameRankers")
									.getJSONObject(0).getJSONArray("gameranker");

						} catch (Exception e) {
							jArrayRankers = null;
						}

						// Rankers and the ranker table are replaced only when at least one ranker
						// arrives; otherwise ConfigMain.Rankers keeps whatever it held before and
						// is passed on as is.
						if (jArrayRankers != null && jArrayRankers.length() > 0) {

							ConfigMain.Rankers = new ArrayList<Map<String, String>>();
							ConfigMain.controller.deleteAllRanker();
							for (int i = 0; i < jArrayRankers.length(); i++) {
								Map<String, String> rank = new HashMap<String, String>();
								rank.put(
										"UsersNickname",
										jArrayRankers.getJSONObject(i)
												.getString("user_name")
												.toString());
								rank.put(
										"UsersSpentLevel",
										jArrayRankers.getJSONObject(i)
												.getString("userspentlevel")
												.toString());
								rank.put(
										"UsersSpentTime",
										jArrayRankers.getJSONObject(i)
												.getString("userspenttime")
												.toString());
								rank.put(
										"UsersRank",
										jArrayRankers.getJSONObject(i)
												.getString("user_rank")
												.toString());
								rank.put("UsersID",
										jArrayRankers.getJSONObject(i)
												.getString("user_id")
												.toString());
								rank.put(
										"user_profile_img",
										jArrayRankers
												.getJSONObject(i)
												.getString("user_profile_img")
												.toString());
								rank.put(
										"user_facebook_account",
										jArrayRankers
												.getJSONObject(i)
												.getString(
														"user_facebook_account")
												.toString());
								rank.put(
										"user_twitter_account",
										jArrayRankers
												.getJSONObject(i)
												.getString(
														"user_twitter_account")
												.toString());

								// Only the row whose user_id equals the signed-in id (User[1])
								// updates User[3..5], writes a status row to the database and
								// saves userspenttime; every row, this one included, is added to
								// Rankers. The map keeps the bare image name, while the database
								// row gets the USER_IMAGEURL prefix.
								if (ConfigMain.User[1].equals(jArrayRankers
										.getJSONObject(i).getString("user_id")
										.toString())) {
									ConfigMain.User[3] = jArrayRankers
											.getJSONObject(i).getString(
													"userspentlevel");
									ConfigMain.User[4] = jArrayRankers
											.getJSONObject(i).getString(
													"user_rank");
									ConfigMain.User[5] = jArrayRankers
											.getJSONObject(i).getString(
													"userspenttime");
									ConfigMain.controller
											.insertRankerStatus(
													jArrayRankers
															.getJSONObject(i)
															.getString(
																	"user_email")
															.toString(),
													jArrayRankers
															.getJSONObject(i)
															.getString(
																	"user_id")
															.toString(),
													jArrayRankers
															.getJSONObject(i)
															.getString(
																	"user_name")
															.toString(),
													jArrayRankers
															.getJSONObject(i)
															.getString(
																	"user_rank")
															.toString(),
													jArrayRankers
															.getJSONObject(i)
															.getString(
																	"userspentlevel")
															.toString(),
													jArrayRankers
															.getJSONObject(i)
															.getString(
																	"userspenttime")
															.toString(),
													ConfigMain.USER_IMAGEURL
															+ jArrayRankers
																	.getJSONObject(
																			i)
																	.getString(
																			"user_profile_img")
																	.toString());

									editorr.putString(
											"userspenttime",
											jArrayRankers.getJSONObject(i)
													.getString("userspenttime")
													.toString());
									editorr.commit();
								}
								ConfigMain.Rankers.add(rank);
							}
						}

						// Runs after User and Rankers are fully filled so the stored values
						// include the ranker data.
						Utility.setShareValues(getApplicationContext(),
								ConfigMain.User, ConfigMain.Rankers);

						// LOGINSuccess "true" hides the sign-up button on the last page in later
						// visits; userBands "false" lets both page buttons proceed.
						editorr.putString("LOGINSuccess", "true");
						editorr.putString("userBands", "false");
						editorr.commit();

						Intent ii = new Intent(ctx, MainActivity.class);
						ii.putExtra("POS", "0");
						startActivity(ii);
						finish();

					} else if (jResult.getString("status").toString()
							.equalsIgnoreCase("banned")) {
						// The ban flag is persisted so the page buttons show the banned message
						// instead of opening sign-up or sign-in.
						editorr.putString("userBands", "true");
						editorr.commit();
						dialogWrongAnswer(getResources().getString(
								R.string.banned));
					} else if (jResult.getString("result").toString()
							.equalsIgnoreCase("Please validate your email to login")) {
						dialogWrongAnswer(getResources().getString(
								R.string.inboxtryagain));
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			// Reached on every path, including a null result and caught parse errors, so the
			// progress dialog never stays up.
			dialog.dismiss();
		}
	}

	/**
	 * Supplies the four intro pages from one layout: pages 0 to 2 show an image and a caption, and
	 * page 3 hides the image and shows the caption with the sign-up and sign-in buttons.
	 */
	private class CustomAdapter extends PagerAdapter {
		LayoutInflater inflater = (LayoutInflater) SplashActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) SplashActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View convertView = inflater.inflate(R.layout.item_pager, container,
					false);
			ImageView splash_image = (ImageView) convertView
					.findViewById(R.id.splash_image);

			LinearLayout pager_ll_bottom = (LinearLayout) convertView
					.findViewById(R.id.pager_ll_bottom);

			TextView pager_txt = (TextView) convertView
					.findViewById(R.id.pager_txt);

			TextView pager_txt_signup = (TextView) convertView
					.findViewById(R.id.pager_txt_signup);

			TextView pager_txt_signin = (TextView) convertView
					.findViewById(R.id.pager_txt_signin);

			pager_txt.setTypeface(ConfigMain.mTypeFaceLato);
			pager_txt_signup.setTypeface(ConfigMain.mTypeFaceLato,
					Typeface.BOLD);
			pager_txt_signin.setTypeface(ConfigMain.mTypeFaceLato,
					Typeface.BOLD);

			// The last page hides the sign-up button once a previous sign-in stored LOGINSuccess
			// "true", leaving only sign-in.
			if (position == 3) {
				if (settings.contains("LOGINSuccess")) {
					if (settings.getString("LOGINSuccess", null).toString()
							.equalsIgnoreCase("true")) {
						pager_txt_signup.setVisibility(View.GONE);
					}
				}
				splash_image.setVisibility(View.GONE);
				pager_ll_bottom.setVisibility(View.VISIBLE);

			} else {
				pager_ll_bottom.setVisibility(View.GONE);
				splash_image.setVisibility(View.VISIBLE);

			}

			if (position == 0) {
				pager_txt.setText(getResources().getString(R.string.hat_text));
			} else if (position == 1) {
				pager_txt.setText(getResources()
						.getString(R.string.notepad_text));
			} else if (position == 2) {
				pager_txt.setText(getResources()
						.getString(R.string.clock_text));
			} else if (position == 3) {
				pager_txt.setText(getResources().getString(R.string.lastone_text));
			}

			splash_image.setImageResource(images[position]);

			// Opens SignUpActivity when userBands is missing or "false" and a device id exists;
			// any other userBands value shows the banned message, and an empty device id shows the
			// not-found message.
			pager_txt_signup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (settings.contains("userBands")) {
						if (settings.getString("userBands", null).toString()
								.equalsIgnoreCase("false")) {
							if (!ConfigMain.IMEI_No.equals("")) {
								ctx.startActivity(new Intent(ctx,
										SignUpActivity.class));
								finish();
							} else {
								Utility.showMessage(SplashActivity.this, false,
										""
												+ getResources()
														.getString(
																R.string.imei_not_found));
							}
						} else {
							Utility.showMessage(SplashActivity.this, false, ""
									+ getResources().getString(R.string.banned));
						}
					} else {
						if (!ConfigMain.IMEI_No.equals("")) {
							ctx.startActivity(new Intent(ctx,
									SignUpActivity.class));
							finish();
						} else {
							Utility.showMessage(SplashActivity.this, false, ""
									+ getResources().getString(
											R.string.imei_not_found));
						}
					}

				}
			});

			// Same gate as sign-up, but opens SignInActivity.
			pager_txt_signin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (settings.contains("userBands")) {
						if (settings.getString("userBands", null).toString()
								.equalsIgnoreCase("false")) {
							if (!ConfigMain.IMEI_No.equals("")) {
								ctx.startActivity(new Intent(ctx,
										SignInActivity.class));
								finish();
							} else {
								Utility.showMessage(SplashActivity.this, false,
										""
												+ getResources()
														.getString(
																R.string.imei_not_found));
							}
						} else {
							Utility.showMessage(SplashActivity.this, false, ""
									+ getResources().getString(R.string.banned));
						}
					} else {
						if (!ConfigMain.IMEI_No.equals("")) {
							ctx.startActivity(new Intent(ctx,
									SignInActivity.class));
							finish();
						} else {
							Utility.showMessage(SplashActivity.this, false, ""
									+ getResources().getString(
											R.string.imei_not_found));
						}
					}
				}
			});
			// The inflated root is both added to the pager and returned as the page key, which is
			// what isViewFromObject compares against.
			container.addView(convertView);
			return convertView;


		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Compares by identity; the cast needs item_pager's root view to be a LinearLayout, or
			// it throws ClassCastException.
			return view == ((LinearLayout) object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((LinearLayout) object);

		}
	}
	

	/**
	 * Shows a modal message dialog built from dialog_game with only the message and an OK button
	 * visible. Because it cannot be cancelled, OK is the only way to close it, and it only
	 * dismisses.
	 */
	public void dialogWrongAnswer(String message) {

		final Dialog d = new Dialog(SplashActivity.this);
		Window window = d.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView on the dialog.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_game);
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

		lblDialogGameDetail.setText(message);
		TextView btnAccountDialogCancel = (TextView) d
				.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d
				.findViewById(R.id.btnAccountDialogOk);

		// The cancel button is hidden, so its listener below cannot be triggered while this layout
		// keeps it gone.
		btnAccountDialogCancel.setVisibility(View.GONE);

		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato,
				Typeface.BOLD);
		btnAccountDialogOk
				.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);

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

}
