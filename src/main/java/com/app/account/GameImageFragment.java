/*
 * Shows one image full-screen under a caption. onCreate takes the image location from the
 * launching intent's imagePath extra and hands it to Universal Image Loader. It then titles the
 * screen with the first challenge's caption, read from the database controller in the saved
 * language. Both the close icon and back simply finish, returning to whichever screen started this
 * one.
 */
package com.app.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.enigmas.DBController;
import com.app.enigmas.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class GameImageFragment extends FragmentActivity {
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	TextView lblPlayGameName;

	SharedPreferences.Editor editorr;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Replaced in onCreate by the controller's result. Only index 0 is read, so at least one
	 * challenge must exist or get(0) throws.
	 */
	ArrayList<HashMap<String, String>> AllChallenges = new ArrayList<HashMap<String, String>>();
	ImageView iv_qus, imgGameImageClose;

	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playgameimage_layout);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editorr = settings.edit();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.profile_holder)
				.showImageOnFail(R.drawable.profile_holder).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		ConfigMain.controller = new DBController(this);
		Utility.hideKeyboard(this);
		imgGameImageClose = (ImageView) findViewById(R.id.imgGameImageClose);
		iv_qus = (ImageView) findViewById(R.id.iv_qus);
		lblPlayGameName = (TextView) findViewById(R.id.lblPlayGameName);
		lblPlayGameName.setTypeface(ConfigMain.mTypeFaceLato);
		// LANGUAGE picks the caption key: PT uses challenge_caption_pt, EN challenge_caption_en,
		// ES challenge_caption_es. Any other value leaves the label's layout text.
		AllChallenges = ConfigMain.controller.getAllChallenges();
		if (settings.getString("LANGUAGE", null).toString()
				.equalsIgnoreCase("PT")) {
			lblPlayGameName.setText(AllChallenges.get(0)
					.get("challenge_caption_pt")
					.toString());
		} else if (settings.getString("LANGUAGE", null).toString()
				.equalsIgnoreCase("EN")) {
			lblPlayGameName.setText(AllChallenges.get(0)
					.get("challenge_caption_en")
					.toString());
		} else if (settings.getString("LANGUAGE", null).toString()
				.equalsIgnoreCase("ES")) {
			lblPlayGameName.setText(AllChallenges.get(0)
					.get("challenge_caption_es")
					.toString());
		}
		
		// getStringExtra gives null when the extra is absent, and the loader then shows the
		// empty-URI placeholder, profile_holder, from the options above.
		try {
			Intent i = getIntent();
			imageLoader.displayImage(i.getStringExtra("imagePath"), iv_qus, options);
		} catch (Exception e) {
		}
		
		imgGameImageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only finishes, unlike the ranking screens, which launch MainActivity on back.
	 */
	public void onBackPressed() {
		finish();
	}
}
