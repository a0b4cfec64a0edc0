/*
 * Shows the result screen after a level: it adds this game's time to a running total kept in
 * preferences and offers sharing and the next game. onCreate wires the views, the Facebook login
 * button and the Twitter SocialAuth adapter, and loads challenges and ranker rows from
 * DBController. It then calls setValue, which fills the labels and builds the share messages msgFB
 * and msgTW. Facebook sharing runs from the click or the login callback to RequestData, then
 * shareStatus. Twitter sharing runs from authorize through ResponseListenerTW and
 * ProfileDataListenerTW to MessageListener. Both paths post whatever setValue last built and
 * record linked accounts through the shared editor, while the next-game button checks a per-day
 * level count before dialogPlayGame opens the game.
 */
package com.app.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.enigmas.DBController;
import com.app.enigmas.MainActivity;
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
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONObject;

/**
 * Most state lives in fields because the anonymous click listeners and the inner listener classes
 * read it after onCreate has returned.
 */
public class CongratulationsFragment extends FragmentActivity {
	LinearLayout llSignUpFB, llSignUpTW;
	Context ctx;
	TextView lblCongratulationHeader, lblCongratulationShare,
			btnCongratulationNextGame, btnCongratulationMainScreen,
			tv_gustime, tv_addtime, tv_totaltime;

	/**
	 * SocialAuth adapter for Twitter; its authorization result goes to ResponseListenerTW, and
	 * ProfileDataListenerTW later uses the same adapter to post the status.
	 */
	SocialAuthAdapter adapter1;
	/**
	 * Name of the private preferences file behind settings; it holds LANGUAGE, user_name, the
	 * linked-account flags, the daily CurrentDATE/CurrentLevel pair and the running userspenttime
	 * total.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings; 
	/**
	 * A single editor is shared by onCreate, setValue and the listeners; each writer calls commit,
	 * which writes synchronously, before moving on.
	 */
	SharedPreferences.Editor editorr;
	/**
	 * The level number is read as text from the share preferences in setValue; it is shown in the
	 * summary label and substituted for LEVEL in both share messages.
	 */
	String displayLevel = "";
	/**
	 * Remaining challenges from DBController, loaded near the end of onCreate; element 0 supplies
	 * the level shown in dialogPlayGame, and an empty list means there is no next game.
	 */
	ArrayList<HashMap<String, String>> AllChallenges = new ArrayList<HashMap<String, String>>();
	int numlevel = 0;
	int l=0;
	int Level = 0;
	/**
	 * All three are copied from the share preferences in setValue. str_updatetime is this game's
	 * time in the form '<days>D h:m:s' and is added to the total; str_totaltime is only displayed
	 * and inserted into the share messages.
	 */
	String str_updatetime = "";
	String punishmenttime = "";
	String str_totaltime = "";
	/**
	 * Share texts built in setValue from ConfigMain.User templates; they stay empty until setValue
	 * reaches its language branch.
	 */
	String msgFB = "";
	String msgTW = "";
	/**
	 * Rows from DBController.getAllRanker; only the list's size is used, to choose which branch of
	 * the time sum in setValue runs.
	 */
	ArrayList<HashMap<String, String>> AllRanker = new ArrayList<HashMap<String, String>>();
	/**
	 * Running total time; after setValue it holds the new total, which is both stored as
	 * userspenttime and shown in tv_totaltime.
	 */
	String totalOldTime="";
	/**
	 * Tip count copied from ConfigMain.tip in setValue; it selects the added-time message and is
	 * multiplied into that text.
	 */
	int i;
	/**
	 * Carries Facebook login results from onActivityResult to the callback registered on
	 * loginButton.
	 */
	private CallbackManager  callbackManager;
	LoginButton loginButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.congratulations_layout);
		ctx = CongratulationsFragment.this;
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		
		// Replaces the shared static controller with one bound to this activity, so any code that
		// reads ConfigMain.controller afterwards uses this instance.
		ConfigMain.controller = new DBController(ctx);
		AllRanker = ConfigMain.controller.getAllRanker();
		adapter1 = new SocialAuthAdapter(new ResponseListenerTW());
		Utility.hideKeyboard(CongratulationsFragment.this);
	
		lblCongratulationHeader = (TextView) findViewById(R.id.lblCongratulationHeader);
		lblCongratulationShare = (TextView) findViewById(R.id.lblCongratulationShare);
		btnCongratulationNextGame = (TextView) findViewById(R.id.btnCongratulationNextGame);
		btnCongratulationMainScreen = (TextView) findViewById(R.id.btnCongratulationMainScreen);
		lblCongratulationHeader.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblCongratulationShare.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnCongratulationNextGame.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnCongratulationMainScreen.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		
		llSignUpFB = (LinearLayout) findViewById(R.id.llSignUpFB);
		llSignUpTW = (LinearLayout) findViewById(R.id.llSignUpTW);
		
		tv_gustime = (TextView) findViewById(R.id.tv_gustime);
		tv_addtime = (TextView) findViewById(R.id.tv_addtime);
		tv_totaltime = (TextView) findViewById(R.id.tv_totaltime);
		tv_gustime.setTypeface(ConfigMain.mTypeFaceLato);
		tv_addtime.setTypeface(ConfigMain.mTypeFaceLato);
		tv_totaltime.setTypeface(ConfigMain.mTypeFaceLato);
		
	
		loginButton = (LoginButton) findViewById(R.id.login_button);
		// The SDK is initialized before the callback manager is created and before any login or
		// Graph request starts from this screen.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager= CallbackManager.Factory.create();
		// These are the permissions asked for when loginButton starts a login.
		loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends","email","user_birthday"));
		
		// A successful login with a current token runs RequestData, which leads to the share
		// dialog; cancel and error do nothing, so the user stays on this screen.
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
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
		
		// With an existing token the share starts at once; otherwise a programmatic click on the
		// login button starts login, and the callback above continues to RequestData.
		llSignUpFB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline, only a toast is shown; exceptions thrown while starting the share are
				// caught and ignored.
				if (Utility.isInternetAvailable(ctx)) {
					try {
						if (AccessToken.getCurrentAccessToken() != null) {
							RequestData();
						} else {
							loginButton.performClick();
						}

					}catch (Exception e) {
					}
				
				} else {
					Toast.makeText(
							getApplicationContext(),
							CongratulationsFragment.this.getResources().getString(
									R.string.please_check_internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		}); 


		// Starts Twitter authorization; on success ResponseListenerTW fetches the profile and
		// posts msgTW.
		llSignUpTW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utility.isInternetAvailable(ctx)) {
					try {
					adapter1.authorize(CongratulationsFragment.this,
							SocialAuthAdapter.Provider.TWITTER);
					}catch (Exception e) {
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							CongratulationsFragment.this.getResources().getString(
									R.string.please_check_internet),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		btnCongratulationMainScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity with the extra POS set to '3', and finishing removes this
				// screen from the back stack.
				Intent ii = new Intent(ctx, MainActivity.class);
				ii.putExtra("POS", "3");
				startActivity(ii);
				finish();
			}
		});

		// Reads AllChallenges when clicked, so it sees the list loaded further down in onCreate.
		btnCongratulationNextGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AllChallenges.size() > 0) {
					btnCongratulationNextGame.setEnabled(true);
					// Daily limit: CurrentDATE stores today's date as yyyyMMdd and CurrentLevel a
					// count compared with ConfigMain.MAXLEAVEL. Example: with the stored date
					// equal to today and MAXLEAVEL 5, a CurrentLevel of '3' opens the game dialog,
					// while '5' shows the limit alert.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd");
					String date = dateFormat.format(new Date(System
							.currentTimeMillis()));
					if (settings.contains("CurrentDATE")) {
						if (date.equalsIgnoreCase(settings.getString(
								"CurrentDATE", null).toString())) {
							if (ConfigMain.MAXLEAVEL > Integer.parseInt(settings
									.getString("CurrentLevel", null).toString())) {
								dialogPlayGame();
							} else {
								// The alert text is HTML: the entry at index 0 of ConfigMain.User
								// in bold, then two localized parts around the entry at index 19.
								// dialogAlert renders it through Html.fromHtml.
								String alertMessage = "<b>" + ConfigMain.User[0] + ", </b>"
										+ CongratulationsFragment.this.getResources().getString(
												R.string.youhaverechedthe_maximum) + "("
										+ ConfigMain.User[19] + "). "
										+ CongratulationsFragment.this.getResources().getString(
												R.string.youhaverechedthe_maximum_) + "!";
								dialogAlert(alertMessage);
							}
						} else {
							// A new day resets the counter to '0' before opening the dialog, so
							// the first next-game click of each day skips the MAXLEAVEL
							// comparison.
							editorr.putString("CurrentDATE", date);
							editorr.putString("CurrentLevel", "0");
							editorr.commit();

							dialogPlayGame();
						}
					} else {
						// On the first run no date is stored yet, so the pair is created the same
						// way as on a new day.
						editorr.putString("CurrentDATE", date);
						editorr.putString("CurrentLevel", "0");
						editorr.commit();

						dialogPlayGame();
					}

				} else {
					// With no challenges left the button is disabled and relabelled; Html.fromHtml
					// renders the appended character entity.
					btnCongratulationNextGame.setEnabled(false);
					btnCongratulationNextGame.setText(Html.fromHtml(CongratulationsFragment.this
							.getResources().getString(R.string.game_finish)
							+ " &#9786;"));
				}
			
			}
		});
		
		// This list is loaded after the listeners are set up; an empty result relabels the
		// next-game button right away.
		AllChallenges = ConfigMain.controller.getAllChallenges();
		if (AllChallenges.size() <= 0) {
			btnCongratulationNextGame.setText(Html.fromHtml(CongratulationsFragment.this
					.getResources().getString(R.string.game_finish)
					+ " &#9786;"));
		}
		// Picks the next level number. When TOTALCHALLENGES exceeds CURRENTLEAVEL + 1, the number
		// comes from the first challenge's challenge_level, with CURRENTLEAVEL as the fallback if
		// that row is missing or not numeric. Example: CURRENTLEAVEL 3 and TOTALCHALLENGES 10 give
		// l = 4, so the first row is read. setValue later reassigns Level from the stored current
		// level.
		l=ConfigMain.CURRENTLEAVEL + 1;
		if (ConfigMain.TOTALCHALLENGES>l)
		{
			try{ 
			Level=Integer.parseInt(AllChallenges.get(0).get("challenge_level").toString());
		  }catch (Exception e) {
			  Level=ConfigMain.CURRENTLEAVEL;
		}
		
	  }else{
		  Level=ConfigMain.CURRENTLEAVEL;
	  }
		
		// Writes 'no' under quitgame in its own preferences file before setValue runs.
		SharedPreferences pref3 = getApplicationContext().getSharedPreferences(
				"quitgame", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = pref3.edit();
		editor1.putString("quitgame", "no");
		editor1.commit();
		
		// setValue fills the labels and share messages and may start auto-publishing, so it must
		// run after the views, loginButton and adapter1 are set up.
		setValue();
	}
	/**
	 * Back does nothing here; the screen can only be left through the main-screen button or the
	 * game dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Reads this game's results from the share preferences, adds its time to the stored total and
	 * fills the three labels. It then builds msgFB and msgTW and, when auto-publish is on, posts
	 * to each linked account. Any exception reaching the outer catch silently skips every step
	 * after the failing line.
	 */
	public void setValue() {
		try {
			
			SharedPreferences prefs11 = getApplicationContext()
					.getSharedPreferences("share", Context.MODE_PRIVATE);
		
			str_updatetime = prefs11
					.getString("str_updatetime", "");
			
			punishmenttime = prefs11.getString("punishmenttime", "");
			
			str_totaltime = prefs11.getString("str_totaltime",
					"");
			
			displayLevel = prefs11.getString("str_currentlevel", "");
			// The stored level defaults to an empty string, which parseInt rejects; that ends
			// setValue at the outer catch before any label is set.
			Level=Integer.parseInt(displayLevel);
			
			// Adds this game's time to the stored total; both use the form "<days>D h:m:s"
			try{
				
				// Both branches parse '<days>D h:m:s' into seconds: split on the space, drop the
				// trailing D from the day part, then split the clock on colons. Example: '1D
				// 2:03:04' gives 86400 + 7200 + 180 + 4 = 93784 seconds.
				if (AllRanker.size() > 0) {
					
					// If the key is absent, totalOldTime stays empty, the substring below throws,
					// and the inner catch leaves the empty value to be stored.
					if (settings.contains("userspenttime")) {
						// trim removes the leading space written with each new total, which would
						// otherwise make split(' ')[0] empty.
						totalOldTime=String.valueOf(settings.getString("userspenttime",null).toString()).trim();
					}
				
				String _Oldday = totalOldTime.split(" ")[0].toString();
				_Oldday = String.valueOf(Integer.parseInt(_Oldday.substring(0,
						(_Oldday.length() - 1))) * 86400);

				String _Oldtime = totalOldTime.split(" ")[1].toString();
				String _OldH = String.valueOf(Integer.parseInt(_Oldtime
						.split(":")[0]) * 3600);
				String _OldM = String.valueOf(Integer.parseInt(_Oldtime
						.split(":")[1]) * 60);
				String _OldS = String.valueOf(Integer.parseInt(_Oldtime
						.split(":")[2]));

				int totalOldSecond = Integer.parseInt(_Oldday)
						+ Integer.parseInt(_OldH) + Integer.parseInt(_OldM)
						+ Integer.parseInt(_OldS);

				String _Newday = str_updatetime.split(" ")[0].toString();
				_Newday = String.valueOf(Integer.parseInt(_Newday.substring(0,
						(_Newday.length() - 1))) * 86400);

				String _Newtime = str_updatetime.split(" ")[1].toString();
				String _NewH = String.valueOf(Integer.parseInt(_Newtime
						.split(":")[0]) * 3600);
				String _NewM = String.valueOf(Integer.parseInt(_Newtime
						.split(":")[1]) * 60);
				String _NewS = String.valueOf(Integer.parseInt(_Newtime
						.split(":")[2]));

				int totalNewSecond = Integer.parseInt(_Newday)
						+ Integer.parseInt(_NewH) + Integer.parseInt(_NewM)
						+ Integer.parseInt(_NewS);

				// The sum in seconds is turned back into days, hours, minutes and seconds by
				// repeated division and remainder on milliseconds. Example: 93784 + 3480 = 97264
				// seconds gives 1 day, 3 hours, 1 minute and 4 seconds, written as ' 1D 3:1:04';
				// only the seconds are zero-padded.
				int totalGameTime = totalOldSecond + totalNewSecond;

				// Parsing to long before multiplying by 1000 keeps the millisecond value out of
				// int range.
				long updatedTime = Long
						.parseLong(String.valueOf(totalGameTime)) * 1000;
				long secondsInMilli = 1000;
				long minutesInMilli = secondsInMilli * 60;
				long hoursInMilli = minutesInMilli * 60;
				long daysInMilli = hoursInMilli * 24;

				long elapsedDays = updatedTime / daysInMilli;
				updatedTime = updatedTime % daysInMilli;

				long elapsedHours = updatedTime / hoursInMilli;
				updatedTime = updatedTime % hoursInMilli;

				long elapsedMinutes = updatedTime / minutesInMilli;
				updatedTime = updatedTime % minutesInMilli;

				long elapsedSeconds = updatedTime / secondsInMilli;
				
				
				Log.w("",  
						" " + elapsedDays + "D " + elapsedHours + ":"
								+ elapsedMinutes + ":" + String.format("%02d", elapsedSeconds)); 

				totalOldTime=" " + elapsedDays + "D " + elapsedHours + ":"
						+ elapsedMinutes + ":" + String.format("%02d", elapsedSeconds);
				} else {
					
					// Without ranker rows, the same sum runs only when a stored total exists.
					if (settings.contains("userspenttime")) {
						totalOldTime=String.valueOf(settings.getString("userspenttime",null).toString()).trim();
					
					String _Oldday = totalOldTime.split(" ")[0].toString();
					_Oldday = String.valueOf(Integer.parseInt(_Oldday.substring(0,
							(_Oldday.length() - 1))) * 86400);

					String _Oldtime = totalOldTime.split(" ")[1].toString();
					String _OldH = String.valueOf(Integer.parseInt(_Oldtime
							.split(":")[0]) * 3600);
					String _OldM = String.valueOf(Integer.parseInt(_Oldtime
							.split(":")[1]) * 60);
					String _OldS = String.valueOf(Integer.parseInt(_Oldtime
							.split(":")[2]));

					int totalOldSecond = Integer.parseInt(_Oldday)
							+ Integer.parseInt(_OldH) + Integer.parseInt(_OldM)
							+ Integer.parseInt(_OldS);

					String _Newday = str_updatetime.split(" ")[0].toString();
					_Newday = String.valueOf(Integer.parseInt(_Newday.substring(0,
							(_Newday.length() - 1))) * 86400);

					String _Newtime = str_updatetime.split(" ")[1].toString();
					String _NewH = String.valueOf(Integer.parseInt(_Newtime
							.split(":")[0]) * 3600);
					String _NewM = String.valueOf(Integer.parseInt(_Newtime
							.split(":")[1]) * 60);
					String _NewS = String.valueOf(Integer.parseInt(_Newtime
							.split(":")[2]));

					int totalNewSecond = Integer.parseInt(_Newday)
							+ Integer.parseInt(_NewH) + Integer.parseInt(_NewM)
							+ Integer.parseInt(_NewS);

					int totalGameTime = totalOldSecond + totalNewSecond;

					long updatedTime = Long
							.parseLong(String.valueOf(totalGameTime)) * 1000;
					long secondsInMilli = 1000;
					long minutesInMilli = secondsInMilli * 60;
					long hoursInMilli = minutesInMilli * 60;
					long daysInMilli = hoursInMilli * 24;

					long elapsedDays = updatedTime / daysInMilli;
					updatedTime = updatedTime % daysInMilli;

					long elapsedHours = updatedTime / hoursInMilli;
					updatedTime = updatedTime % hoursInMilli;

					long elapsedMinutes = updatedTime / minutesInMilli;
					updatedTime = updatedTime % minutesInMilli;

					long elapsedSeconds = updatedTime / secondsInMilli;
					
					
					Log.w("",  
							" " + elapsedDays + "D " + elapsedHours + ":"
									+ elapsedMinutes + ":" + String.format("%02d", elapsedSeconds)); 

					totalOldTime=" " + elapsedDays + "D " + elapsedHours + ":"
							+ elapsedMinutes + ":" + String.format("%02d", elapsedSeconds);
					} else {
				
					// If no total is stored yet, the total starts as this game's time unchanged.
					totalOldTime = str_updatetime;
				}
					

				}
				
			}catch (Exception e) {
			}
			// Stored even when the sum failed; in that case the value written is whatever
			// totalOldTime held at that point.
			editorr.putString("userspenttime", ""+totalOldTime);
			editorr.commit();
			
			Utility.getShareValues(getApplicationContext());
			
			String numlevel1=Utility.getNoLevel(getApplicationContext());
			// A non-numeric level count from Utility.getNoLevel ends setValue at the outer catch.
			numlevel=Integer.parseInt(numlevel1);
			
			SharedPreferences prefs1 = getApplicationContext().getSharedPreferences(
					"counttime", Context.MODE_PRIVATE);
			prefs1.getString("counttime", "0");
			
			i=ConfigMain.tip;
			
			// The four language branches fill the labels the same way, and the localized wording
			// comes from resources. A missing LANGUAGE key throws at toString, and the outer catch
			// skips the rest of setValue.
			if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {
				tv_gustime.setText(getResources().getString(R.string.youhaveguessed) + displayLevel + getResources().getString(R.string.in)
				+str_totaltime);
				
				// Zero tips has its own message; one tip and several tips differ only in the
				// resource after the count. The added amount is the entry at index 18 of
				// ConfigMain.User times the tip count, so '5' with 2 tips shows 10.
				if (i==0) {
					tv_addtime.setText(getResources().getString(R.string.youhaventused));
					
				}else if (i==1){
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtip_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
					
				}else{
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtips_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
				}
				
				tv_totaltime.setText(getResources().getString(R.string.yourcurrenttime) + totalOldTime);
				
			} else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")) {
				tv_gustime.setText(getResources().getString(R.string.youhaveguessed) + displayLevel + getResources().getString(R.string.in)
						+str_totaltime);
				
				if (i==0) {
					tv_addtime.setText(getResources().getString(R.string.youhaventused));
					
				}else if (i==1){
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtip_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
					
				}else{
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtips_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
				}
				
				tv_totaltime.setText(getResources().getString(R.string.yourcurrenttime) + totalOldTime);
				
			} else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")) {
				tv_gustime.setText(getResources().getString(R.string.youhaveguessed) + displayLevel + getResources().getString(R.string.in)
						+str_totaltime);
				
				if (i==0) {
					tv_addtime.setText(getResources().getString(R.string.youhaventused));
					
				}else if (i==1){
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtip_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
					
				}else{
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtips_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
				}
				
				tv_totaltime.setText(getResources().getString(R.string.yourcurrenttime) + totalOldTime);
			} else {
				tv_gustime.setText(getResources().getString(R.string.youhaveguessed) + displayLevel + getResources().getString(R.string.in)
						+str_totaltime);
				
				if (i==0) {
					tv_addtime.setText(getResources().getString(R.string.youhaventused));
					
				}else if (i==1){
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtip_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
					
				}else{
					tv_addtime.setText(getResources().getString(R.string.usedtips)+ i + getResources().getString(R.string.usedtips_) + getResources().getString(R.string.weadded) +Integer.parseInt(ConfigMain.User[18])* i+ getResources().getString(R.string.mintoyourgametime));
				}
				
				tv_totaltime.setText(getResources().getString(R.string.yourcurrenttime) + totalOldTime);
			}

			// Cleared here; a LANGUAGE value other than PT, EN or ES leaves it empty.
			msgFB = "";

			// Templates come from ConfigMain.User at indices 21, 20 and 22 for Facebook and 24, 23
			// and 25 for Twitter, for PT, EN and ES. Square brackets are stripped with escaped
			// regexes, then the placeholder words are replaced literally and case-sensitively.
			// Example: '[USERNAME] reached LEVEL in Time' with user 'player', level '5' and time
			// '0D 0:12:30' becomes 'player reached 5 in 0D 0:12:30'.
			if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {
				String msg_FB = ConfigMain.User[21];
				msg_FB = msg_FB.replaceAll("\\[", "");
				msg_FB = msg_FB.replaceAll("\\]", "");
				String mFB = msg_FB.replace("USERNAME",
						settings.getString("user_name", null).toString());
				msgFB = mFB.replace("LEVEL", String.valueOf(displayLevel));
				msgFB = msgFB.replace("Time", str_totaltime);
				String msg_TW = ConfigMain.User[24];
				msg_TW = msg_TW.replaceAll("\\[", "");
				msg_TW = msg_TW.replaceAll("\\]", "");
				String mTW = msg_TW.replace("USERNAME", settings.getString(
						"user_name", null).toString());
				msgTW = mTW.replace("LEVEL", String.valueOf(displayLevel));
				msgTW = msgTW.replace("Time", ""+ str_totaltime);
			} else if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("EN")) {
				String msg_FB = ConfigMain.User[20];
				msg_FB = msg_FB.replaceAll("\\[", "");
				msg_FB = msg_FB.replaceAll("\\]", "");
				String mFB = msg_FB.replace("USERNAME",
						settings.getString("user_name", null).toString());
				msgFB = mFB.replace("LEVEL", String.valueOf(displayLevel));
				msgFB = msgFB.replace("Time", str_totaltime);
				String msg_TW = ConfigMain.User[23];
				msg_TW = msg_TW.replaceAll("\\[", "");
				msg_TW = msg_TW.replaceAll("\\]", "");
				String mTW = msg_TW.replace("USERNAME", settings.getString(
						"user_name", null).toString());
				msgTW = mTW.replace("LEVEL", String.valueOf(displayLevel));
				msgTW = msgTW.replace("Time", "" +str_totaltime);
			} else if (settings.getString("LANGUAGE", null).toString()
					.equalsIgnoreCase("ES")) {
				String msg_FB = ConfigMain.User[22];
				msg_FB = msg_FB.replaceAll("\\[", "");
				msg_FB = msg_FB.replaceAll("\\]", "");
				String mFB = msg_FB.replace("USERNAME",
						settings.getString("user_name", null).toString());
				msgFB = mFB.replace("LEVEL", String.valueOf(displayLevel));
				msgFB = msgFB.replace("Time", str_totaltime);
				String msg_TW = ConfigMain.User[25];
				msg_TW = msg_TW.replaceAll("\\[", "");
				msg_TW = msg_TW.replaceAll("\\]", "");
				String mTW = msg_TW.replace("USERNAME", settings.getString(
						"user_name", null).toString());
				msgTW = mTW.replace("LEVEL", String.valueOf(displayLevel));
				msgTW = msgTW.replace("TIME", "" + str_totaltime);
			}
			
			// Auto-publish runs only when online and isAutoPublishScore is 'true'. Each account
			// flag set to 'Yes' gets a post; Facebook uses the same token-or-login path as its
			// button.
			if (Utility.isInternetAvailable(ctx)) {
				if (settings.getString("isAutoPublishScore", null).toString()
						.equalsIgnoreCase("true")) {
					if (settings.getString("user_add_facebook_account", null)
							.toString().equalsIgnoreCase("Yes")) {
						try{
							if (AccessToken.getCurrentAccessToken() != null) {
								RequestData();
							} else {
								loginButton.performClick();
							}
							
						}catch (Exception e) {
						}
						
						
					}
					if (settings.getString("user_add_twitter_account", null)
							.toString().equalsIgnoreCase("Yes")) {
						// This call has no try of its own, so an exception from it ends in the
						// outer catch.
						adapter1.authorize(CongratulationsFragment.this,
								SocialAuthAdapter.Provider.TWITTER);
					}
				}
			} 
		} catch (Exception e) {

		}

	}

	/**
	 * Fetches the current user's profile with the fields below. The response is only checked for a
	 * JSON body; on success the linked-account flags are saved and the Facebook share dialog
	 * opens.
	 */
	public void RequestData() {
		GraphRequest request = GraphRequest.newMeRequest( AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,GraphResponse response) {
						JSONObject jObj = response.getJSONObject();
						try {
							if (jObj != null) {
								// Facebook is marked as linked, and the Twitter flag is normalized
								// to 'Yes' or 'No' from its stored value. If that key is absent,
								// toString throws into the catch before anything is saved.
								String user_facebook_account = "Yes",user_twitter_account = "";
								if (settings.getString("user_add_twitter_account", null).toString().equalsIgnoreCase("Yes")){
									user_twitter_account="Yes";
								}else{
									user_twitter_account="No";
								}
								editorr.putString("user_add_facebook_account", user_facebook_account);
								editorr.putString("user_add_twitter_account", user_twitter_account);
								editorr.commit();
								shareStatus();
							}

							}catch (Exception e) {
								e.printStackTrace();
							}
					}
				});
		 Bundle parameters = new Bundle();
		  parameters.putString("fields",
		  "id,name,first_name,last_name,link,email,picture");
		  request.setParameters(parameters);
		  // The request runs asynchronously, so onCompleted and shareStatus run after this method
		  // has returned.
		  request.executeAsync();

	}


	/**
	 * Forwarding to callbackManager delivers the Facebook login result to the callback registered
	 * in onCreate.
	 */
	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
		   callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	
	/**
	 * Opens the Facebook share dialog for a link whose description is msgFB with its HTML tags
	 * removed by fromHtml().toString(); the title is empty and the link is fixed. Errors are
	 * ignored.
	 */
	public void shareStatus() {
		try{
		ShareDialog shareDialog;
		shareDialog = new ShareDialog(CongratulationsFragment.this);

		 ShareLinkContent linkContent = new ShareLinkContent.Builder()
         .setContentTitle("")
         .setContentDescription(Html.fromHtml(msgFB).toString())
         .setContentUrl(Uri.parse("http://puzzle-site.example/"))
 .build();
		 shareDialog.show(linkContent);
		}catch (Exception e) {
		}

	}
	/**
	 * Receives the Twitter authorization outcome from adapter1; only success continues, by
	 * fetching the profile asynchronously.
	 */
	private final class ResponseListenerTW implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			try {
				adapter1.getUserProfileAsync(new ProfileDataListenerTW());
			} catch (Exception e) {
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
	 * Runs once the Twitter profile arrives: it marks Twitter as linked, normalizes the Facebook
	 * flag to 'Yes' or 'No', commits, then posts msgTW as plain text.
	 */
	private final class ProfileDataListenerTW implements
			SocialAuthListener {
		@Override
		public void onError(SocialAuthError arg0) {
		}

		@Override
		public void onExecute(String arg0, Object arg1) {
			try {
				String user_facebook_account = "", user_twitter_account = "";
				if (settings.getString("user_add_facebook_account", null)
						.toString().equalsIgnoreCase("Yes")) {
					user_facebook_account = "Yes";
				} else {
					user_facebook_account = "No";
				}
				user_twitter_account = "Yes";
				editorr.putString("user_add_facebook_account",
						user_facebook_account);
				editorr.putString("user_add_twitter_account",
						user_twitter_account);
				editorr.commit();
				adapter1.updateStatus(
						Html.fromHtml(msgTW).toString(),
						new MessageListener(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reports the result of the status post as a toast: 200, 201 and 204 count as posted, any
	 * other code as not posted, and errors are only printed.
	 */
	private final class MessageListener implements
			SocialAuthListener<Integer> {

		@Override
		public void onExecute(String provider, Integer status) {

			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204) {
				Toast.makeText(CongratulationsFragment.this,
						"Message posted on " + provider, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(CongratulationsFragment.this,
						"Message not posted on " + provider, Toast.LENGTH_LONG)
						.show();
			}
		}
		
		@Override
		public void onError(SocialAuthError e) {
			e.printStackTrace();
		}
			

	}

	/**
	 * Non-cancelable confirmation before the next game. The header shows the first challenge's
	 * level, so callers must ensure AllChallenges is not empty. OK opens PlayGameFragment and
	 * finishes this activity; Cancel only closes the dialog.
	 */
	public void dialogPlayGame() {
		final Dialog d = new Dialog(CongratulationsFragment.this);
		Window window = d.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// As in onCreate, the title feature must be requested before setContentView.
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
		lblDialogGameHeader.setBackgroundColor(Color.parseColor("#eed87f"));
		lblDialogGameHeader.setText(getResources().getString(R.string.level)+" "
				+ AllChallenges.get(0).get("challenge_level").toString());
		lblDialogGameHeaderName.setText(getResources().getString(R.string.remember));
		lblDialogGameDetail.setText(getResources().getString(R.string.start_game_message));
		TextView btnAccountDialogCancel = (TextView) d
				.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d
				.findViewById(R.id.btnAccountDialogOk);
		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato,
				Typeface.BOLD);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnAccountDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		btnAccountDialogOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				Intent intent=new Intent(CongratulationsFragment.this,PlayGameFragment.class);
				startActivity(intent);
				finish();
			}
		});
		d.show();

	}

	/**
	 * Reuses the game dialog layout as a plain alert: the header, name and cancel button are
	 * hidden, the message is rendered as HTML, and OK only closes the dialog.
	 */
	public void dialogAlert(String message) {
		final Dialog d = new Dialog(CongratulationsFragment.this);
		Window window = d.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
		lblDialogGameDetail.setText(Html.fromHtml(message));
		
		TextView btnAccountDialogCancel = (TextView) d
				.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d
				.findViewById(R.id.btnAccountDialogOk);
		btnAccountDialogCancel.setVisibility(View.GONE);
		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato,
				Typeface.BOLD);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnAccountDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		btnAccountDialogOk.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				d.dismiss();
				
			}
		});
		d.show();

	}
	
}
