/*
 * Shows the leaderboard entries below the top ten. onCreate applies the saved language to the app
 * resources, sets a bold Lato font on ten header labels and localized text on eight of them, then
 * copies every ConfigMain.Rankers entry from index 10 onward into FullRankers. The inner
 * FullRankAdapter reads that same list by position to draw each row's rank, nickname, level and
 * time, and loads the profile picture through the shared Universal Image Loader singleton.
 * Pressing back opens MainActivity instead of returning to the previous screen.
 */
package com.app.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.enigmas.DBController;
import com.app.enigmas.MainActivity;
import com.app.enigmas.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FullRankingFragment extends FragmentActivity {
	/**
	 * GameImageFragment uses the same preferences file name, so both screens read the same
	 * LANGUAGE value.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	TextView lblFullRank1, lblFullRank2, lblFullRank3, lblFullRank4,
			lblFullRank5, lblFullRank6, lblFullRank7, lblFullRank8,
			lblFullRank9, lblFullRank10;
	SharedPreferences.Editor editorr;
	ListView mLvFullRank;
	/**
	 * Rows shown by FullRankAdapter, one map per ranker with the eight keys copied below; the
	 * adapter reads this list directly, so its count follows the list's size.
	 */
	List<Map<String, String>> FullRankers = new ArrayList<Map<String, String>>();

	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fullranking_layout);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editorr = settings.edit();
		// The stored code is compared case-insensitively; a value other than EN, PT or ES leaves
		// the current configuration unchanged.
		if (settings.getString("LANGUAGE", null).toString()
				.equalsIgnoreCase("EN")) {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Updating the configuration here, before any labels are filled, makes the getString
			// calls below return text in the chosen language.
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
		// Stores a new controller in a shared static field, replacing whatever another screen put
		// there.
		ConfigMain.controller = new DBController(this);
		Utility.hideKeyboard(this);
		lblFullRank1 = (TextView) findViewById(R.id.lblFullRank1);
		lblFullRank2 = (TextView) findViewById(R.id.lblFullRank2);
		lblFullRank3 = (TextView) findViewById(R.id.lblFullRank3);
		lblFullRank4 = (TextView) findViewById(R.id.lblFullRank4);
		lblFullRank5 = (TextView) findViewById(R.id.lblFullRank5);
		lblFullRank6 = (TextView) findViewById(R.id.lblFullRank6);
		lblFullRank7 = (TextView) findViewById(R.id.lblFullRank7);
		lblFullRank8 = (TextView) findViewById(R.id.lblFullRank8);
		lblFullRank9 = (TextView) findViewById(R.id.lblFullRank9);
		lblFullRank10 = (TextView) findViewById(R.id.lblFullRank10);
		lblFullRank1.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank2.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank3.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank4.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank5.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank6.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank7.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank8.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank9.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblFullRank10.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		// Labels 7 and 10 get only the font and keep whatever text the layout gives them.
		lblFullRank1.setText(getResources().getString(R.string.downloadtheapp));
		lblFullRank2.setText(getResources().getString(R.string.full_ranking));
		lblFullRank3.setText(getResources().getString(R.string.position));
		lblFullRank4.setText(getResources().getString(R.string.username));
		lblFullRank5.setText(getResources().getString(R.string.level));
		lblFullRank6.setText(getResources().getString(R.string.time_spent));
		lblFullRank8.setText(getResources()
				.getString(R.string.all_rights_reserved));
		lblFullRank9.setText(getResources().getString(R.string.this_app_have_no));
		mLvFullRank = (ListView) findViewById(R.id.mLvFullRank);
		// The adapter is attached before the loop fills FullRankers, but its getCount reads the
		// list on each call.
		mLvFullRank.setAdapter(new FullRankAdapter(this));
		// the first ten rankers are shown elsewhere; this list holds the rest
		for (int j = 10; j < ConfigMain.Rankers.size(); j++) {
			// A fresh map holds only the keys a row needs. With 25 rankers, indices 10 to 24 give
			// 15 rows; with 10 or fewer, the list stays empty.
			Map<String, String> aMap = new HashMap<String, String>();
			aMap.put("UsersNickname",
					ConfigMain.Rankers.get(j).get("UsersNickname"));
			aMap.put("UsersSpentLevel",
					ConfigMain.Rankers.get(j).get("UsersSpentLevel"));
			aMap.put("UsersSpentTime",
					ConfigMain.Rankers.get(j).get("UsersSpentTime"));

			aMap.put("UsersRank", ConfigMain.Rankers.get(j).get("UsersRank"));
			aMap.put("UsersID", ConfigMain.Rankers.get(j).get("UsersID"));
			aMap.put("user_profile_img", ConfigMain.Rankers.get(j).get(
					"user_profile_img"));
			aMap.put("user_facebook_account", ConfigMain.Rankers.get(j).get(
					"user_facebook_account"));
			aMap.put("user_twitter_account", ConfigMain.Rankers.get(j).get(
					"user_twitter_account"));
			FullRankers.add(aMap);

		}

	}

	/**
	 * Starts MainActivity with POS set to "3" and finishes this screen, so it does not stay on the
	 * back stack.
	 */
	public void onBackPressed() {
		Intent ii = new Intent(FullRankingFragment.this, MainActivity.class);
		ii.putExtra("POS", "3");
		startActivity(ii);
		finish();
	}

	/**
	 * An inner class, so it reads the outer activity's FullRankers and is built with that activity
	 * for inflating rows and reading strings.
	 */
	public class FullRankAdapter extends BaseAdapter {
		Activity activity;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		DisplayImageOptions options;

		public FullRankAdapter(Activity activity) {
			this.activity = activity;
			imageLoader = ImageLoader.getInstance();
			// Caches in memory and on disk. Resetting the view before loading stops a recycled row
			// from showing the previous picture. profile_holder is shown for an empty URI or a
			// failed load.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.profile_holder)
					.showImageOnFail(R.drawable.profile_holder).build();
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return FullRankers.size();
		}

		/**
		 * Returns the position itself, not the row's map; code that needs the data must index
		 * FullRankers.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates item_fullrank only when the ListView offers no recycled row; the lookups
			// below run for both new and reused rows.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_fullrank, null);

			TextView tv_cus_user = (TextView) convertView
					.findViewById(R.id.tv_cus_user);
			TextView tv_cus_rank = (TextView) convertView
					.findViewById(R.id.tv_cus_rank);
			TextView tv_cus_chal = (TextView) convertView
					.findViewById(R.id.tv_cus_chal);
			TextView tv_cus_time = (TextView) convertView
					.findViewById(R.id.tv_cus_time);
			ImageView imgRankProfile = (ImageView) convertView
					.findViewById(R.id.imgRankProfile);
			// Concatenating with "" turns a missing value into the text "null" instead of
			// throwing. Any exception skips the rest of the block, including the fonts. If the
			// level string were "Level" and UsersSpentLevel "7", the row would read "Level -7".
			try {
				tv_cus_rank.setText(""
						+ FullRankers.get(position).get("UsersRank"));
				tv_cus_user.setText(""
						+ FullRankers.get(position).get("UsersNickname"));
				tv_cus_chal.setText(activity.getResources().getString(
						R.string.level)
						+ " -"
						+ FullRankers.get(position).get("UsersSpentLevel"));
				tv_cus_time.setText(FullRankers.get(position).get(
						"UsersSpentTime"));
				tv_cus_user.setTypeface(ConfigMain.mTypeFaceLato);
				tv_cus_chal.setTypeface(ConfigMain.mTypeFaceLato);
				tv_cus_time.setTypeface(ConfigMain.mTypeFaceLato);
				tv_cus_rank.setTypeface(ConfigMain.mTypeFaceLato);
			} catch (Exception e) {
			}
			// Logs each row's profile image value under the tag AAA every time a row is drawn.
			Log.w("AAA",
					""
							+ FullRankers.get(position).get(
									"user_profile_img"));
			// Comparing against the "Yes" literal makes a missing account key count as false
			// rather than throw. A missing user_profile_img throws on toString, and the catch then
			// skips loading the image.
			try {
				// social accounts store a full image URL, others a server-relative path
				if ("Yes".equals(FullRankers.get(position)
						.get("user_facebook_account"))
						|| "Yes".equals(FullRankers.get(position)
								.get("user_twitter_account"))) {
					imageLoader
							.displayImage(
									FullRankers.get(position)
											.get("user_profile_img").toString(),
									imgRankProfile, options);
				} else {
					imageLoader
							.displayImage(
									ConfigMain.USER_IMAGEURL
											+ FullRankers.get(position)
													.get("user_profile_img")
													.toString(), imgRankProfile,
									options);
				}
			} catch (Exception e) {
			}
			// Selecting the nickname view is what lets a marquee ellipsize scroll a long name.
			tv_cus_user.setSelected(true);
			return convertView;
		}

	}
}
