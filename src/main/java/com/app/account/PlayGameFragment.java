/*
 * Activity that plays the current challenge. On creation it loads challenge rows from the database
 * controller, shows row 0's title, subtitle and tips in the stored language, loads its picture on
 * a background task, and starts a clock. The clock is a Runnable that reposts itself on
 * customHandler. It adds the uptime since startTime to timeSwapBuff, which holds wall-clock time
 * already spent since the stored start plus tip penalties. A correct answer's dialog stops the
 * clock, saves the result and opens the congratulations screen; taking a tip shrinks the shared
 * ConfigMain.TipArrayList and adds penalty time. getBitmap and decodeFile load images through a
 * file cache and downsample them.
 */
package com.app.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.account.SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener;
import com.app.customView.FileCache;
import com.app.customView.MemoryCache;
import com.app.customView.Utils;
import com.app.enigmas.AsyncCheckOutGame;
import com.app.enigmas.DBController;
import com.app.enigmas.MainActivity;
import com.app.enigmas.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PlayGameFragment extends FragmentActivity
{
	/**
	 * Private preferences file read here for "ipAddress", "LANGUAGE" and "CurrentLevel"; editorr
	 * writes the advanced "CurrentLevel" back to it after a correct answer.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	SharedPreferences.Editor editorr;

	ImageView imgHeaderBack;
	TextView txtHeaderName;

	TextView lblPlayTimer, lblPlayTime, lblPlayResponsible, lblPlayGameName, btnPlayTips, btnPlaySubmit, btnPlayTipsCount;
	EditText txtPlayGameAnswer;
	/**
	 * Container that is hidden while the soft keyboard is up and shown again 200 ms after it goes
	 * down, driven by both keyboard listeners set up in onCreate.
	 */
	LinearLayout addf;

	/**
	 * Rows from the database controller, of which only index 0, the current challenge, is read;
	 * each map holds string columns such as "start_time", "tipCount", "total_tips" and the
	 * per-language titles, answers and tips. The list is reloaded after writes so row 0 reflects
	 * stored values.
	 */
	ArrayList<HashMap<String, String>> AllChallenges = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows from getAllChallengesPass, handed to AsyncCheckOutGame after a correct answer when the
	 * list is non-empty.
	 */
	ArrayList<HashMap<String, String>> AllChallengesPass = new ArrayList<HashMap<String, String>>();

	ImageView iv_qus, imgPlayZoom;
	/**
	 * Written on the worker thread by AsyncChallengeImage, then replaced on the UI thread by a
	 * 450x220 copy; it stays null until the image loads and is passed as is to the zoom screen.
	 */
	Bitmap bitmap = null;
	/**
	 * Penalty minutes per tip, taken from ConfigMain.User[18]; it is parsed with Integer.parseInt
	 * each time a penalty is applied, so a non-numeric value throws there.
	 */
	String str_punish = "";
	/**
	 * Answer in the chosen language; it stays "" when LANGUAGE is none of PT, EN or ES.
	 */
	String submitAnswer = "";

	/**
	 * Static so the static getBitmap can reach them; both are created in onCreate before
	 * AsyncChallengeImage starts, and getBitmap dereferences fileCache first.
	 */
	static FileCache fileCache;
	static MemoryCache memoryCache;
	/**
	 * Tips already taken on this challenge, read from the row's "tipCount" and raised by one per
	 * accepted tip; it is copied to ConfigMain.tip on success.
	 */
	int tipCount = 0;

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, otherwise Android
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playgame_layout);

		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		// Replaces the shared ConfigMain.controller with one built on this activity; every
		// database call in this class goes through it.
		ConfigMain.controller = new DBController(this);

		Utility.hideKeyboard(this);

		txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);

		txtHeaderName.setTypeface(ConfigMain.mTypeFaceLato);

		imgHeaderBack.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialogQiuit();
			}
		});

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The emulator is registered as a test device, so ad requests made there receive test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		mAdView.loadAd(adRequest);

		iv_qus = (ImageView) findViewById(R.id.iv_qus);

		lblPlayTimer = (TextView) findViewById(R.id.lblPlayTimer);
		lblPlayTime = (TextView) findViewById(R.id.lblPlayTime);
		lblPlayResponsible = (TextView) findViewById(R.id.lblPlayResponsible);
		lblPlayGameName = (TextView) findViewById(R.id.lblPlayGameName);

		btnPlayTips = (TextView) findViewById(R.id.btnPlayTips);
		btnPlaySubmit = (TextView) findViewById(R.id.btnPlaySubmit);
		btnPlayTipsCount = (TextView) findViewById(R.id.btnPlayTipsCount);

		txtPlayGameAnswer = (EditText) findViewById(R.id.txtPlayGameAnswer);

		lblPlayTimer.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblPlayTime.setTypeface(ConfigMain.mTypeFaceLato);
		lblPlayResponsible.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblPlayGameName.setTypeface(ConfigMain.mTypeFaceLato);

		btnPlayTips.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnPlaySubmit.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnPlayTipsCount.setTypeface(ConfigMain.mTypeFaceLato);
		txtPlayGameAnswer.setTypeface(ConfigMain.mTypeFaceLato);

		imgPlayZoom = (ImageView) findViewById(R.id.imgPlayZoom);

		// Only a stored, non-empty "ipAddress" replaces the default ""; the value is later saved
		// with the finished game through updateGameData.
		if(settings.contains("ipAddress") && !settings.getString("ipAddress", null).toString().equalsIgnoreCase(""))
			ipAddress = settings.getString("ipAddress", null).toString();

		LinearLayout LinearLayout111 = (LinearLayout) findViewById(R.id.LinearLayout111);
		addf = (LinearLayout) findViewById(R.id.addf);
		SoftKeyboardHandledLinearLayout mainView = (SoftKeyboardHandledLinearLayout) findViewById(R.id.llPlayGame);
		// Keyboard visibility is tracked twice, by this custom layout callback and by the
		// global-layout check below; both only toggle addf.
		mainView.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardVisibilityChangeListener()
		{
			@Override
			public void onSoftKeyboardShow()
			{
				addf.setVisibility(View.GONE);
			}

			@Override
			public void onSoftKeyboardHide()
			{
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						addf.setVisibility(View.VISIBLE);
					}
				}, 200);
				// Clearing isKeyboard makes the global-layout listener below take its else branch,
				// which shows addf at once on the next layout pass.
				isKeyboard = false;
			}
		});

		// Walks the whole tree under mainView, so a touch on any view except an EditText hides the
		// keyboard.
		setupUI(mainView);

		// isKeyboard is set only by a click on the answer field, and the global-layout listener
		// measures the keyboard only while it is true.
		txtPlayGameAnswer.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				isKeyboard = true;
			}
		});

		LinearLayout111.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				if(isKeyboard)
				{
					Rect r = new Rect();
					LinearLayout111.getWindowVisibleDisplayFrame(r);
					int screenHeight = LinearLayout111.getRootView().getHeight();

					// Root view height minus visible frame height. For example, a root of 1920 px
					// with a visible frame of 1100 px gives 820, above the 100 px threshold, so
					// the keyboard counts as up; a visible frame of 1870 px gives 50, so addf is
					// shown after 200 ms.
					int heightDiff = screenHeight - (r.bottom - r.top);

					if(heightDiff > 100)
					{
						// keyboard is up
						addf.setVisibility(View.GONE);
					}
					else
					{
						// keyboard is down
						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								addf.setVisibility(View.VISIBLE);
							}
						}, 200);
					}
				}
				else
				{
					addf.setVisibility(View.VISIBLE);
				}
			}
		});

		btnPlaySubmit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Empty or whitespace-only input only shows a toast and opens no dialog.
				if(txtPlayGameAnswer.getText().toString().trim().length() == 0)
				{
					Toast.makeText(PlayGameFragment.this, getResources().getString(R.string.type_your_answer), Toast.LENGTH_SHORT).show();
				}
				else if(txtPlayGameAnswer.getText().toString().trim().equalsIgnoreCase(submitAnswer))
				{
					// Trimmed input that equals submitAnswer ignoring case, for example " Paris "
					// against "paris", opens the dialog with right=true. Because empty input is
					// caught above, a non-empty answer never equals an empty submitAnswer.
					dialogWrongAnswer("#9dd4c4", getResources().getString(R.string.correct_answer), getResources().getString(R.string.well_done), getResources().getString(R.string.try_next_challenge), true);
				}
				else
				{
					// right=false makes the dialog's OK button only dismiss, so the player can
					// keep trying while the clock runs.
					dialogWrongAnswer("#ef9191", getResources().getString(R.string.wrong_answer), getResources().getString(R.string.sorry_wrong_answer), getResources().getString(R.string.not_the_right_answer), false);
				}
			}
		});

		// The DONE action is handled below: it hides the keyboard and returns true to consume the
		// event. Any other action, or an exception while hiding, returns false so default handling
		// applies.
		txtPlayGameAnswer.setImeActionLabel("DONE", EditorInfo.IME_ACTION_DONE);
		txtPlayGameAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
		txtPlayGameAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					try
					{
						isKeyboard = false;

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtPlayGameAnswer.getWindowToken(), 0);
						return true;
					}
					catch(Exception e)
					{
					}
				}
				return false;
			}
		});

		imgPlayZoom.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The zoom screen gets the current bitmap, which may still be null, and the full
				// image URL built from GAME_IMAGEURL. The thumbnail on this screen uses
				// GAME_IMAGEURLCROP instead; a Bitmap can travel as an Intent extra because it is
				// Parcelable.
				if(Utility.isInternetAvailable(PlayGameFragment.this))
				{
					Intent ii = new Intent(PlayGameFragment.this, GameImageFragment.class);
					ii.putExtra("image", bitmap);
					ii.putExtra("imagePath", ConfigMain.GAME_IMAGEURL + AllChallenges.get(0).get("challenge_image"));
					startActivity(ii);
				}
				else
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
				}

			}
		});

		// All setup below sits in one try block. Any exception, such as an empty AllChallenges, a
		// missing column, a non-numeric count or an unset LANGUAGE, silently ends the rest of
		// setup. When that happens, later steps such as the clock start and the tips button
		// listener do not run.
		try
		{
			// The count comes back from the controller as a string and is parsed into the shared
			// total.
			ConfigMain.TOTALCHALLENGES = Integer.parseInt(ConfigMain.controller.getAllDataLenght());
			AllChallenges = ConfigMain.controller.getAllChallenges();
			level = AllChallenges.get(0).get("challenge_level").toString();
			str_srattime = AllChallenges.get(0).get("start_time").toString();

			str_punish = ConfigMain.User[18];
			tipCount = Integer.parseInt(AllChallenges.get(0).get("tipCount").toString());

			// The caches must exist before execute, because the task's getBitmap call uses them on
			// the worker thread.
			fileCache = new FileCache(getApplicationContext());
			memoryCache = new MemoryCache();
			new AsyncChallengeImage().execute();

			txtHeaderName.setText(getResources().getString(R.string.level) + " " + level);

			// A "start_time" of "0" or "" means the challenge has never been opened. The current
			// wall-clock time is formatted with the pattern below and persisted, so the next
			// launch takes the else branch and resumes from that moment.
			if(AllChallenges.get(0).get("start_time").toString().equalsIgnoreCase("0") || AllChallenges.get(0).get("start_time").toString().equalsIgnoreCase(""))
			{
				//First Time
				startTime = SystemClock.uptimeMillis();

				try
				{

					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy hh:mm:ss a");
					Calendar cal = Calendar.getInstance();
					String dd = dateFormat.format(cal.getTime());

					dateFormat.parse(dateFormat.format(cal.getTime()));

					// Errors in this write are swallowed, so the row can keep "0" and be treated
					// as a first launch again next time.
					ConfigMain.controller.updateGameStartTime(AllChallenges.get(0).get("productprimaryId").toString(), AllChallenges.get(0).get("challenge_level").toString(), "" + dd, SystemClock.uptimeMillis() + "", "yes", "", "", "0", "0");

				}
				catch(Exception es)
				{
				}

			}
			else
			{
				//Have Start Time Durectly use this
				try
				{

					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy hh:mm:ss a");

					Calendar cal = Calendar.getInstance();
					// The stored start and the current time are parsed with the same pattern,
					// which has one-second resolution. Utility.printDifference gives the gap,
					// which the clock then treats as milliseconds added to uptime.
					Date oldDate = dateFormat.parse(AllChallenges.get(0).get("start_time").toString());
					Date currentDate = dateFormat.parse(dateFormat.format(cal.getTime()));
					// The uptime mark restarts here, so the Runnable counts only this session on
					// top of the carried-over timeSwapBuff.
					startTime = SystemClock.uptimeMillis();

					timeSwapBuff = Utility.printDifference(oldDate, currentDate);
					// Penalty minutes multiplied by tips taken. For example, str_punish "5" with
					// tipCount 2 adds 5 × 2 × 60000 = 600000 ms (10 minutes). A tipCount of 0 or
					// above 3 adds nothing.
					if(tipCount == 1)
					{
						timeSwapBuff += Integer.parseInt(str_punish) * 60000;

					}
					else if(tipCount == 2)
					{
						timeSwapBuff += Integer.parseInt(str_punish) * 2 * 60000;

					}
					else if(tipCount == 3)
					{
						timeSwapBuff += Integer.parseInt(str_punish) * 3 * 60000;

					}

				}
				catch(Exception es)
				{
				}
			}

			// A zero delay runs the first tick as soon as the main thread's queue reaches it.
			customHandler.postDelayed(updateTimerThread, 0);

			// Submit Answer

			AllChallenges = ConfigMain.controller.getAllChallenges();

			// getString with a null default followed by toString throws when LANGUAGE is unset;
			// the outer catch then ends setup.
			if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
			{

				lblPlayGameName.setText(AllChallenges.get(0).get("challenge_subtitle_pt").toString());
				lblPlayResponsible.setText(AllChallenges.get(0).get("challenge_title_pt").toString());
				submitAnswer = AllChallenges.get(0).get("challenge_answer_pt").toString();

			}
			else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
			{
				lblPlayGameName.setText(AllChallenges.get(0).get("challenge_subtitle_en").toString());
				lblPlayResponsible.setText(AllChallenges.get(0).get("challenge_title_en").toString());
				submitAnswer = AllChallenges.get(0).get("challenge_answer_en").toString();

			}

			else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
			{
				lblPlayGameName.setText(AllChallenges.get(0).get("challenge_subtitle_sp").toString());
				lblPlayResponsible.setText(AllChallenges.get(0).get("challenge_title_sp").toString());
				submitAnswer = AllChallenges.get(0).get("challenge_answer_sp").toString();

			}

			// A total of 3, 2 or 1 loads tip1 to tip3, tip1 and tip2, or tip1 alone in the chosen
			// language, in that order; any other value leaves the list empty.
			int total = Integer.parseInt(AllChallenges.get(0).get("total_tips").toString());
			ConfigMain.TipArrayList = new ArrayList<String>();

			if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
			{
				if(total == 3)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_en").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip2_en").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip3_en").toString());
				}
				else if(total == 2)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_en").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip2_en").toString());
				}
				else if(total == 1)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_en").toString());
				}
				else
				{
					ConfigMain.TipArrayList = new ArrayList<String>();
				}

			}
			else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
			{

				if(total == 3)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_pt").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip2_pt").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip3_pt").toString());
				}
				else if(total == 2)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_pt").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip2_pt").toString());
				}
				else if(total == 1)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_pt").toString());
				}
				else
				{
					ConfigMain.TipArrayList = new ArrayList<String>();
				}

			}
			else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
			{
				if(total == 3)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_sp").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip2_sp").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip3_sp").toString());
				}
				else if(total == 2)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_sp").toString());
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip2_sp").toString());
				}
				else if(total == 1)
				{
					ConfigMain.TipArrayList.add(AllChallenges.get(0).get("challenge_tip1_sp").toString());
				}
				else
				{
					ConfigMain.TipArrayList = new ArrayList<String>();
				}

			}

			// The badge shows how many tips remain and is hidden at zero.
			btnPlayTipsCount.setText(ConfigMain.TipArrayList.size() + "");

			if(ConfigMain.TipArrayList.size() == 0)
			{
				btnPlayTipsCount.setVisibility(View.GONE);
			}

			btnPlayTips.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// This button only shows the first remaining tip with the penalty text; the
					// tip is spent, and the penalty added, only when OK is pressed in dialogTip.
					// With no tips left it shows a no-tip dialog whose OK only hides the badge and
					// bumps the counter.
					if(ConfigMain.TipArrayList.size() > 0)
					{
						String tip = ConfigMain.TipArrayList.get(0).toString();

						dialogTip(getResources().getString(R.string.tip), tip, getResources().getString(R.string.added_minutes_your_time) + " " + str_punish + " " + getResources().getString(R.string.added_minutes_your_time_));
					}
					else
					{
						dialogTip(getResources().getString(R.string.no_tip_left), getResources().getString(R.string.no_tips_left), getResources().getString(R.string.resolve_this_your_own));
					}
				}
			});

		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Recursively attaches a keyboard-hiding touch listener to every non-EditText view in the
	 * subtree. This replaces any touch listener those views already had, since a view holds only
	 * one. Returning false lets each touch continue to the view's own handling.
	 */
	public void setupUI(View view)
	{
		// Set up touch listener for non-text box views to hide keyboard.
		if(!(view instanceof EditText))
		{
			view.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					isKeyboard = false;

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtPlayGameAnswer.getWindowToken(), 0);

					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if(view instanceof ViewGroup)
		{
			// Depth-first walk over the children, so nested layouts are covered at every depth.
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// The back key opens the same quit dialog as the header back arrow, instead of closing the
		// screen directly.
		dialogQiuit();
	}

	/**
	 * Uptime mark for this session, set in onCreate. The displayed time is always timeSwapBuff
	 * plus the uptime elapsed since this mark.
	 */
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	/**
	 * Last formatted clock string; it is stored as the finish time after a correct answer.
	 */
	String runningTime = "";
	long timeInMilliseconds = 0L;
	/**
	 * Milliseconds carried into this session: wall-clock time since the stored start plus tip
	 * penalties. Each accepted tip adds its penalty here, so the display jumps on the next tick.
	 */
	long timeSwapBuff = 0L;
	/**
	 * Scratch value that is reduced to remainders while formatting, so it holds no total after a
	 * tick.
	 */
	long updatedTime = 0L;
	String ipAddress = "";

	/**
	 * True after the answer field is clicked and false after DONE, a touch elsewhere or the
	 * layout's hide callback; it gates the height check in the global-layout listener.
	 */
	boolean isKeyboard = false;

	public Runnable updateTimerThread = new Runnable()
	{
		public void run()
		{
			// SystemClock.uptimeMillis does not advance while the device is in deep sleep, so only
			// time awake in this session counts here.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;

			// Splits the total into days, hours, minutes and seconds by repeated division and
			// remainder. For example, 90061000 ms gives 1 day, a remainder of 3661000 giving 1
			// hour, 61000 giving 1 minute and 1000 giving 1 second, shown as " 1D 1:1:01". Only
			// the seconds are zero-padded.
			long elapsedDays = updatedTime / daysInMilli;
			updatedTime = updatedTime % daysInMilli;

			long elapsedHours = updatedTime / hoursInMilli;
			updatedTime = updatedTime % hoursInMilli;

			long elapsedMinutes = updatedTime / minutesInMilli;
			updatedTime = updatedTime % minutesInMilli;

			long elapsedSeconds = updatedTime / secondsInMilli;

			lblPlayTime.setText(" " + elapsedDays + "D " + elapsedHours + ":" + elapsedMinutes + ":" + String.format("%02d", elapsedSeconds));

			runningTime = (elapsedDays + "D " + elapsedHours + ":" + elapsedMinutes + ":" + String.format("%02d", elapsedSeconds));

			// Reposting with no delay makes the tick run again on every pass of the main thread's
			// queue until removeCallbacks is called in the success or quit dialog.
			customHandler.postDelayed(this, 0);

		}
	};

	// ***********Dialog For Answer**********************

	String level = "";
	/**
	 * Copy of the row's start time, taken in onCreate before the first-launch write.
	 */
	String str_srattime = "";
	String str_totaltime = "";

	/**
	 * Result dialog for a submitted answer; the header color comes from right. The dialog is not
	 * cancelable and its cancel button is hidden, so only OK closes it. Only a right answer's OK
	 * changes state: it stops the clock, saves the finish, updates the level and moves on.
	 */
	public void dialogWrongAnswer(String colorCode, String title, String title1, String title2, final boolean right)
	{
		final Dialog d = new Dialog(PlayGameFragment.this);
		Window window = d.getWindow();
		LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// requestWindowFeature must precede setContentView on the dialog as well.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_game);
		d.setCancelable(false);

		TextView lblDialogGameHeader = (TextView) d.findViewById(R.id.lblDialogGameHeader);
		TextView lblDialogGameHeaderName = (TextView) d.findViewById(R.id.lblDialogGameHeaderName);
		TextView lblDialogGameDetail = (TextView) d.findViewById(R.id.lblDialogGameDetail);

		lblDialogGameHeader.setTypeface(ConfigMain.mTypeFaceLato);
		lblDialogGameHeaderName.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);

		if(right)
		{
			lblDialogGameHeader.setBackgroundColor(Color.parseColor("#9dd4c4"));
		}
		else
		{
			lblDialogGameHeader.setBackgroundColor(Color.parseColor("#ef9191"));
		}

		lblDialogGameHeader.setText(title);
		lblDialogGameHeaderName.setText(title1);
		lblDialogGameDetail.setText(title2);

		TextView btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);
		btnAccountDialogCancel.setVisibility(View.GONE);
		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);

		btnAccountDialogCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				d.dismiss();
			}
		});

		txtPlayGameAnswer.setImeActionLabel("DONE", EditorInfo.IME_ACTION_DONE);
		txtPlayGameAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);

		btnAccountDialogOk.setOnClickListener(new OnClickListener()
		{
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View arg0)
			{
				d.dismiss();

				if(right)
				{
					// Stop the timer.

					customHandler.removeCallbacks(updateTimerThread);

					// The value passed to setNoLevel is the in-memory level plus one, taken before
					// CURRENTLEAVEL is overwritten from preferences below.
					int ll = ConfigMain.CURRENTLEAVEL + 1;

					//Set curr leaval.
					Utility.setNoLevel(PlayGameFragment.this, ll + "");

					try
					{

						SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy hh:mm:ss a");
						Calendar cal = Calendar.getInstance();

						// Elapsed wall-clock time since the stored start, without penalties, is
						// saved next to runningTime, which includes them. A parse or database
						// error skips this write silently.
						Date oldDate = dateFormat.parse(AllChallenges.get(0).get("start_time").toString());
						Date currentDate = dateFormat.parse(dateFormat.format(cal.getTime()));

						ConfigMain.controller.updateGameData(AllChallenges.get(0).get("productprimaryId").toString(), AllChallenges.get(0).get("challenge_level").toString(), "1", AllChallenges.get(0).get("start_time").toString(), dateFormat.format(cal.getTime()) + "", runningTime, "no", Utility.printDifference(oldDate, currentDate) + "", "1", ipAddress);
					}
					catch(Exception es)
					{
					}

					// The new level is derived from the stored "CurrentLevel" plus one, not from
					// ll, and is committed back.
					ConfigMain.CURRENTLEAVEL = Integer.parseInt(settings.getString("CurrentLevel", null).toString()) + 1;
					editorr.putString("CurrentLevel", String.valueOf(ConfigMain.CURRENTLEAVEL));
					editorr.commit();

					// The "share" preferences receive runningTime as both the update and the total
					// time, the stored start time under "punishmenttime", and the level.
					final SharedPreferences pref = getApplicationContext().getSharedPreferences("share", Context.MODE_PRIVATE);
					final Editor edit = pref.edit();
					edit.putString("str_updatetime", runningTime);
					edit.putString("punishmenttime", AllChallenges.get(0).get("start_time").toString());
					edit.putString("str_totaltime", runningTime);
					edit.putString("str_currentlevel", level + "");
					edit.commit();

					if(Utility.isInternetAvailable(PlayGameFragment.this))
					{

						AllChallengesPass = ConfigMain.controller.getAllChallengesPass();

						if(AllChallengesPass.size() > 0)
						{
							// ConfigMain.isBGUpload is set before the task starts, so another
							// success while it is still true does not start a second upload.
							if(!ConfigMain.isBGUpload)
							{
								ConfigMain.isBGUpload = true;
								new AsyncCheckOutGame(AllChallengesPass).execute();
							}
						}
					}

					ConfigMain.tip = tipCount;

					Intent in = new Intent(getApplicationContext(), CongratulationsFragment.class);
					startActivity(in);
					// finish() removes this screen, so going back from the congratulations screen
					// does not return to a solved challenge.
					finish();
				}

			}
		});

		d.show();
	}

	// ***********Dialog For Tip**********************
	public void dialogTip(String tapTitle, String tipName, String tipDetail)
	{
		// Tip dialog. Its OK handler increments the "counttime" counter and, when tips remain,
		// spends the first tip. Spending a tip adds the penalty to the clock, tells
		// Utility.setTips which tips remain, and saves the remaining and taken counts.
		final Dialog d = new Dialog(PlayGameFragment.this);
		Window window = d.getWindow();
		LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_game);
		d.setCancelable(false);

		TextView lblDialogGameHeader = (TextView) d.findViewById(R.id.lblDialogGameHeader);
		TextView lblDialogGameHeaderName = (TextView) d.findViewById(R.id.lblDialogGameHeaderName);
		TextView lblDialogGameDetail = (TextView) d.findViewById(R.id.lblDialogGameDetail);

		lblDialogGameHeader.setTypeface(ConfigMain.mTypeFaceLato);
		lblDialogGameHeaderName.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);

		lblDialogGameHeader.setBackgroundColor(Color.parseColor("#b8d8f8"));
		lblDialogGameHeader.setText(tapTitle);
		lblDialogGameHeaderName.setText(tipName);
		lblDialogGameDetail.setText(tipDetail);

		TextView btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);
		btnAccountDialogCancel.setVisibility(View.GONE);
		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);

		btnAccountDialogCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				d.dismiss();
			}
		});

		btnAccountDialogOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				d.dismiss();
				final SharedPreferences pref = getApplicationContext().getSharedPreferences("counttime", Context.MODE_PRIVATE);
				// The counter is kept as a string and raised on every OK, including the no-tip
				// dialog; for example "4" becomes "5".
				String counttime = pref.getString("counttime", "0");
				ConfigMain.count = Integer.parseInt(counttime);
				ConfigMain.count = ConfigMain.count + 1;
				final SharedPreferences.Editor editor = pref.edit();
				editor.putString("counttime", ConfigMain.count + "");
				editor.commit();

				// With no tips left, OK only hides the badge; tipCount and the clock are
				// unchanged.
				if(ConfigMain.TipArrayList.size() < 1)
				{
					btnPlayTipsCount.setVisibility(View.GONE);
				}
				else
				{
					int punseTimeMin = Integer.parseInt(str_punish);
					// Penalty in milliseconds; for example, str_punish "5" gives 5 × 60 × 1000 =
					// 300000.
					int punishTimeAdded = punseTimeMin * 60 * 1000;
					// With three tips loaded, tip1 is the one just shown, so tip2 and tip3 are
					// passed on as the two remaining. With two tips, tip2 is the one left, and
					// with one tip none remain.
					if(ConfigMain.TipArrayList.size() == 3)
					{
						String tip1 = "", tip2 = "";

						if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
						{
							tip1 = AllChallenges.get(0).get("challenge_tip2_pt").toString();
							tip2 = AllChallenges.get(0).get("challenge_tip3_pt").toString();
						}
						else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
						{
							tip1 = AllChallenges.get(0).get("challenge_tip2_en").toString();
							tip2 = AllChallenges.get(0).get("challenge_tip3_en").toString();
						}
						else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
						{
							tip1 = AllChallenges.get(0).get("challenge_tip2_sp").toString();
							tip2 = AllChallenges.get(0).get("challenge_tip3_sp").toString();
						}

						Utility.setTips(getApplicationContext(), 2, tip1, tip2, "");

						tipCount += 1;
						timeSwapBuff += punishTimeAdded;
					}
					else if(ConfigMain.TipArrayList.size() == 2)
					{
						String tip1 = "";

						if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
						{
							tip1 = AllChallenges.get(0).get("challenge_tip2_pt").toString();

						}
						else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
						{
							tip1 = AllChallenges.get(0).get("challenge_tip2_en").toString();

						}
						else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
						{
							tip1 = AllChallenges.get(0).get("challenge_tip2_sp").toString();

						}

						Utility.setTips(getApplicationContext(), 1, tip1, "", "");

						tipCount += 1;
						timeSwapBuff += punishTimeAdded;
					}
					else if(ConfigMain.TipArrayList.size() == 1)
					{

						Utility.setTips(getApplicationContext(), 0, "", "", "");

						tipCount += 1;
						timeSwapBuff += punishTimeAdded;
					}

					// Drops index 0, the tip the tips button just displayed, so the next press
					// shows the following one.
					ConfigMain.TipArrayList.remove(0);

					try
					{

						// Saves the remaining count and tipCount, then reloads row 0 so it matches
						// the database; onCreate applies the tipCount-based penalty when the
						// challenge is reopened.
						ConfigMain.controller.updateGameTipCount(AllChallenges.get(0).get("productprimaryId").toString(), AllChallenges.get(0).get("challenge_level").toString(), ConfigMain.TipArrayList.size() + "", tipCount + "");
						AllChallenges.clear();
						AllChallenges = ConfigMain.controller.getAllChallenges();
					}
					catch(Exception es)
					{
					}

					btnPlayTipsCount.setText(ConfigMain.TipArrayList.size() + "");
					if(ConfigMain.TipArrayList.size() == 0)
					{
						btnPlayTipsCount.setVisibility(View.GONE);
					}
				}
			}
		});

		d.show();
	}

	// ***********Dialog For Quit**********************
	public void dialogQiuit()
	{
		// Quit confirmation. It first applies the stored language to this activity's resources,
		// then fills its text from them. OK records "quitgame" as "yes", opens the main screen at
		// position "3", stops the clock and closes this screen.
		final Dialog d = new Dialog(PlayGameFragment.this);
		Window window = d.getWindow();
		LayoutParams wlp = window.getAttributes();
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_game);
		d.setCancelable(false);

		// Locale.setDefault changes the process-wide default, which SimpleDateFormat instances
		// created afterwards, including those parsing and formatting the AM/PM time, also use.
		if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
		{
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
		{
			Locale locale = new Locale("pt");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
		{
			Locale locale = new Locale("es");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}

		TextView lblDialogGameHeader = (TextView) d.findViewById(R.id.lblDialogGameHeader);
		TextView lblDialogGameHeaderName = (TextView) d.findViewById(R.id.lblDialogGameHeaderName);
		TextView lblDialogGameDetail = (TextView) d.findViewById(R.id.lblDialogGameDetail);

		lblDialogGameHeader.setTypeface(ConfigMain.mTypeFaceLato);
		lblDialogGameHeaderName.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);

		lblDialogGameHeader.setBackgroundColor(Color.parseColor("#ef9191"));
		lblDialogGameHeader.setText(getResources().getString(R.string.quitdilogLevel));
		lblDialogGameHeaderName.setText(getResources().getString(R.string.quitdilogLevel) + " " + level);

		// All three branches set the same resource string; an unknown language leaves the detail
		// text from the layout.
		if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
		{
			lblDialogGameDetail.setText(getResources().getString(R.string.rememberthatthetimer));
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
		{
			lblDialogGameDetail.setText(getResources().getString(R.string.rememberthatthetimer));
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
		{
			lblDialogGameDetail.setText(getResources().getString(R.string.rememberthatthetimer));
		}

		TextView btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);
		btnAccountDialogCancel.setVisibility(View.GONE);
		btnAccountDialogCancel.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);

		btnAccountDialogCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				d.dismiss();
			}
		});

		btnAccountDialogOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				d.dismiss();

				final SharedPreferences pref = getApplicationContext().getSharedPreferences("quitgame", Context.MODE_PRIVATE);
				final Editor editor = pref.edit();
				editor.putString("quitgame", "yes");
				editor.commit();

				Intent ii = new Intent(PlayGameFragment.this, MainActivity.class);
				ii.putExtra("POS", "3");
				startActivity(ii);
				// This screen's clock stops with it; the Account tab runs the level's own.
				customHandler.removeCallbacks(updateTimerThread);
				finish();

			}
		});

		d.show();
	}

	/**
	 * Loads the challenge thumbnail off the UI thread. onPreExecute builds a "?" plus
	 * current-millis suffix, so each launch requests a different URL, and that URL, suffix
	 * included, is what getBitmap passes to fileCache.getFile.
	 */
	public class AsyncChallengeImage extends AsyncTask<Void, Void, String>
	{
		String time = "";

		@Override
		protected String doInBackground(Void... arg0)
		{
			try
			{
				// Runs on the worker thread, reads row 0 of AllChallenges and writes the
				// activity's bitmap field. Any exception leaves bitmap null.
				bitmap = getBitmap(ConfigMain.GAME_IMAGEURLCROP + AllChallenges.get(0).get("challenge_image") + time);
			}
			catch(Exception e)
			{
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				long t = System.currentTimeMillis();
				time = "?" + t;
			}
			catch(Exception e)
			{
			}
		}

		@Override
		protected void onPostExecute(String r_result)
		{
			super.onPostExecute(r_result);
			try
			{
				if(bitmap != null)
				{
					// Stretched to a fixed 450x220 with filtering whatever its aspect ratio; when
					// loading failed, the image view keeps its previous content.
					bitmap = Bitmap.createScaledBitmap(bitmap, 450, 220, true);
					iv_qus.setImageBitmap(bitmap);
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Tries the cached file first and downloads only when decodeFile returns null, for example
	 * because the file is not yet there. The download is written to the same file and decoded from
	 * it, so the cache holds the raw bytes.
	 */
	public static Bitmap getBitmap(String url)
	{
		File f = fileCache.getFile(url);

		// from SD cache
		Bitmap b = decodeFile(f);
		if(b != null)
			return b;

		// from web
		try
		{
			Bitmap bitmap = null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			// Connect and read timeouts are 30 seconds each; exceeding either throws, and the
			// catch returns null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// Try-with-resources closes both streams before the file is decoded, so the whole
			// download is flushed to disk first.
			try(InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f))
			{
				Utils.CopyStream(is, os);
			}
			conn.disconnect();
			bitmap = decodeFile(f);
			return bitmap;
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
			// Any Throwable returns null; an OutOfMemoryError also clears memoryCache.
			if(ex instanceof OutOfMemoryError)
				memoryCache.clear();
			return null;
		}
	}

	/**
	 * Two passes over the file. The first reads only the dimensions; the second decodes pixels at
	 * a power-of-two subsample chosen so neither side drops below 70 px.
	 */
	public static Bitmap decodeFile(File f)
	{
		try
		{
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;
			// Halves both sides while both halves stay at least 70. For example, 450x220 becomes
			// 225x110 with scale 2, then stops because 110/2 = 55 is under 70. A file that is not
			// an image reports -1, which stops the loop at scale 1, and the second decode returns
			// null.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while(true)
			{
				if(width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// An inSampleSize of 2 decodes every second pixel in each direction, so 450x220 comes
			// out about 225x110.
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		}
		catch(FileNotFoundException e)
		{
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
