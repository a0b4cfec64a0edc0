/*
 * Shows the saved profile from shared preferences: photo, full name, e-mail, user name, house name
 * and image, country, and current level. onCreateView registers the fragment as MainActivity's
 * back-press listener, configures image loading, and loads the challenge rows from the shared
 * database controller. It also wires the Edit header to ProfileEditFragment and the play button to
 * AccountFragment, then fills the views once through setValue. onResume applies the stored
 * LANGUAGE (EN, PT or ES) to the app resources and re-reads two labels. The stored user_team value
 * is used as an index into the team list read from the database.
 */
package com.app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.account.AccountFragment;
import com.app.bean.UserBean;
import com.app.customView.CircleImageView;
import com.app.enigmas.DBController;
import com.app.enigmas.MainActivity;
import com.app.enigmas.MainActivity.OnBackPressedListener;
import com.app.enigmas.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileDoneFragment extends Fragment implements OnBackPressedListener {

	TextView txtHeaderDone;
	ImageView imgHeaderBack;
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences.Editor editorr;
	SharedPreferences settings;

	CircleImageView imgProfileDone;
	TextView lblProfileDoneFullname;
	TextView lblProfileDoneCity;
	TextView lblProfileDoneEmail;

	ImageView imgProfileDoneHouse;
	TextView lblProfileDoneHouse;
	TextView txtProfileDoneHouseName;

	TextView lblProfileDoneUsername;
	TextView txtProfileDoneUsername;

	TextView lblProfileDoneCurrentLeve;
	TextView txtProfileDoneCurrentLevel;
	
	TextView btnProfileLetPlay;
	
	DisplayImageOptions options;
	ImageLoader imageLoader;
	DisplayImageOptions optionsProfile;
	ImageLoader imageLoaderProfile;
	
	/**
	 * This holds the raw challenge level; setValue displays it minus one.
	 */
	int level = 0;
	/**
	 * This is loaded in onCreateView before setValue reads it, and only the first row's
	 * challenge_level is used.
	 */
	ArrayList<HashMap<String, String>> AllChallenges = new ArrayList<HashMap<String, String>>();
	 
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.profile_done, null);

		settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();

		((MainActivity) getActivity()).setOnBackPressedListener(ProfileDoneFragment.this);

		// Both loaders come from the singleton ImageLoader.getInstance(), so they are the same
		// object and differ only in the option set passed to each displayImage call.
		imageLoader = ImageLoader.getInstance();
		// For the house image, the choose_house drawable is shown when the URI is empty or loading
		// fails, and the view is cleared before each load.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.choose_house)
				.showImageOnFail(R.drawable.choose_house)
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		imageLoaderProfile = ImageLoader.getInstance();
		optionsProfile = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.profile_holder).showImageOnFail(R.drawable.profile_holder).build();
		imageLoaderProfile.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		AllChallenges = ConfigMain.controller.getAllChallenges();
		
		txtHeaderDone = (TextView) vi.findViewById(R.id.txtHeaderDone);
		imgHeaderBack = (ImageView) vi.findViewById(R.id.imgHeaderBack);
		txtHeaderDone.setTypeface(ConfigMain.mTypeFaceLato);

		txtHeaderDone.setText(getResources().getString(R.string.edit));
		// The back arrow is hidden, so Edit is the only header action on this screen.
		imgHeaderBack.setVisibility(View.INVISIBLE);

		txtHeaderDone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileEditFragment fragmentDemo = new ProfileEditFragment();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				// The transaction replaces the content frame without addToBackStack.
				fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame, fragmentDemo).commit();
			}
		});
		
		imgProfileDone = (CircleImageView)vi.findViewById(R.id.imgProfileDone);
		lblProfileDoneFullname = (TextView)vi.findViewById(R.id.lblProfileDoneFullname);
		lblProfileDoneCity = (TextView)vi.findViewById(R.id.lblProfileDoneCity);
		lblProfileDoneEmail = (TextView)vi.findViewById(R.id.lblProfileDoneEmail);
		
		imgProfileDoneHouse = (ImageView)vi.findViewById(R.id.imgProfileDoneHouse);
		lblProfileDoneHouse = (TextView)vi.findViewById(R.id.lblProfileDoneHouse);
		txtProfileDoneHouseName = (TextView)vi.findViewById(R.id.txtProfileDoneHouseName);
		
		lblProfileDoneUsername = (TextView)vi.findViewById(R.id.lblProfileDoneUsername);
		txtProfileDoneUsername = (TextView)vi.findViewById(R.id.txtProfileDoneUsername);
				
		lblProfileDoneFullname.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblProfileDoneCity.setTypeface(ConfigMain.mTypeFaceLato);
		lblProfileDoneEmail.setTypeface(ConfigMain.mTypeFaceLato);
		lblProfileDoneHouse.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		txtProfileDoneHouseName.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblProfileDoneUsername.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		txtProfileDoneUsername.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		
		lblProfileDoneCurrentLeve = (TextView)vi.findViewById(R.id.lblProfileDoneCurrentLeve);
		txtProfileDoneCurrentLevel = (TextView)vi.findViewById(R.id.txtProfileDoneCurrentLevel);
		
		lblProfileDoneCurrentLeve.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		
		btnProfileLetPlay = (TextView)vi.findViewById(R.id.btnProfileLetPlay);
		btnProfileLetPlay.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		btnProfileLetPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The profile counts as complete only when user_age is stored and neither empty nor
				// the literal text "null".
				if(!settings.getString("user_age", "").toString().equals("") && !settings.getString("user_age", "").toString().equalsIgnoreCase("null"))
				{
					// The Profile tab reverts to its normal icon and white text, so only the
					// Account tab looks selected once AccountFragment is shown.
					MainActivity.mImgContent_Profile.setImageResource(R.drawable.profile_normal);
					MainActivity.mTxtContent_Profile.setTextColor(getResources().getColor(R.color.white));
					
					/* highlight the Account tab */
					MainActivity.mImgContent_Account.setImageResource(R.drawable.account_hover);
					MainActivity.mTxtContent_Account.setTextColor(getResources().getColor(R.color.yellow));
					
					AccountFragment fragmentDemo = new AccountFragment();
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame, fragmentDemo).commit();
				}
				else
				{
					// This message is a literal, so it is not switched by the LANGUAGE setting
					// applied in onResume.
					Toast.makeText(getActivity(), "Please complete your profile", Toast.LENGTH_LONG).show();
				}
			}
		});
			
		// setValue runs only when the view is created; onResume does not call it, so preference
		// changes made later appear only after the view is rebuilt.
		setValue();
		
		return vi;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// LANGUAGE must be stored: the null default makes toString() throw when it is absent. Each
		// branch sets the JVM default locale and pushes a fresh Configuration holding only that
		// locale into the resources. Any value other than EN, PT or ES leaves the resources
		// unchanged.
		if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")){
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		}else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")){
			Locale locale = new Locale("pt");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		}else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")){
			Locale locale = new Locale("es");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		}
		// These two labels are re-read after the locale switch; other texts set in onCreateView
		// and setValue keep the language they were loaded in.
		lblProfileDoneCurrentLeve.setText(getResources().getString(R.string.current_level));
		btnProfileLetPlay.setText(getResources().getString(R.string.lets_play));
	}
	
	@Override
	public void doBack() {

	}

	/**
	 * Every field read here is wrapped in one outer try, so a bad house index or a missing
	 * language stops all later fields from being filled; the photo, name, e-mail and user name
	 * show empty when not stored.
	 */
	public void setValue(){
		try{
			imageLoaderProfile.displayImage(settings.getString("user_profile_img", ""), imgProfileDone, optionsProfile);
			lblProfileDoneFullname.setText(settings.getString("user_fullname", ""));
			lblProfileDoneEmail.setText(settings.getString("user_email", ""));
			
			txtProfileDoneUsername.setText(settings.getString("user_name", ""));
			
			// This replaces the shared ConfigMain.controller with a new DBController bound to this
			// activity, and later readers of ConfigMain.controller get this instance.
			ConfigMain.controller = new DBController(getActivity());
			// Clearing before addAll keeps repeated setValue calls from duplicating the teams.
			arrTeamList.clear();
			arrTeamList.addAll(ConfigMain.controller.getAllTeamsDetail());
			
			if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {

				// user_team is parsed as a zero-based list index, so "2" selects the third team. A
				// non-numeric, missing or out-of-range value throws into the outer catch and
				// leaves the country and level unset.
				txtProfileDoneHouseName.setText(arrTeamList.get(Integer.parseInt(settings.getString("user_team", null).toString())).getTeam_name_pt().toString());

			}else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")) {

				txtProfileDoneHouseName.setText(arrTeamList.get(Integer.parseInt(settings.getString("user_team", null).toString())).getTeam_name_en().toString());
			}else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")) {

				txtProfileDoneHouseName.setText(arrTeamList.get(Integer.parseInt(settings.getString("user_team", null).toString())).getTeam_name_sp().toString());
			}
			
			try {
				// This has its own try, so a failure building or loading the house image URL skips
				// only that image and the country and level are still filled.
				imageLoader.displayImage(ConfigMain.TEAM_IMAGEURL+arrTeamList.get(Integer.parseInt(settings.getString("user_team", null).toString())).getTeam_image().toString(), imgProfileDoneHouse, options);
			} catch (Exception ex) {
				
			}
			
			// The stored JSON array of countries, each with iso and printable_name, takes
			// priority; without it the plain country_name string is shown.
			if(settings.contains("arrCountry")){
				JSONArray jArrayCountry = new JSONArray(settings.getString("arrCountry", null).toString());
				for(int i=0;i<jArrayCountry.length();i++){
					JSONObject jCountry = jArrayCountry.getJSONObject(i);
					try{
						// user_country is matched case-insensitively against iso, so "br" matches
						// "BR". The first match wins through the break, and the inner catch lets a
						// bad entry or a missing user_country move on to the next entry.
						if(settings.getString("user_country", null).toString().equalsIgnoreCase(jCountry.getString("iso"))){
							// Brazil is shown as "Brasil" for PT and ES and under its English name
							// for EN; any other language leaves the label as it was.
							if(jCountry.getString("printable_name").equalsIgnoreCase("Brazil")){
								if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {
									lblProfileDoneCity.setText("Brasil");
								}else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")) {
									lblProfileDoneCity.setText(jCountry.getString("printable_name"));
								}else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")) {
									lblProfileDoneCity.setText("Brasil");
								}
							}else{
								lblProfileDoneCity.setText(jCountry.getString("printable_name"));
							}
							break;
						}
					}catch(Exception ex){
						
					}
				}		
			}else{
				// This fallback needs country_name stored; a null value throws into the outer
				// catch and the level is not shown.
				if(settings.getString("country_name", null).toString().equalsIgnoreCase("Brazil")){
					if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {
						lblProfileDoneCity.setText("Brasil");
					}else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")) {
						lblProfileDoneCity.setText(settings.getString("country_name", null).toString());
					}else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")) {
						lblProfileDoneCity.setText("Brasil");
					}
				}else{
					lblProfileDoneCity.setText(settings.getString("country_name", null).toString());
				}
			}
			
			// The level comes from the first challenge row when any rows exist; otherwise the
			// string returned by getAllDataLenght is parsed as the level.
			if(AllChallenges.size()>0){
				level = Integer.parseInt(AllChallenges.get(0).get("challenge_level").toString());
			}else{
				level = Integer.parseInt(ConfigMain.controller.getAllDataLenght());
			}
			// The displayed value is one below the stored level, so a challenge_level of "5" shows
			// 4.
			txtProfileDoneCurrentLevel.setText(String.valueOf(level-1));
			
		}catch(Exception ex){
			
		}
	}
	/**
	 * This field initializer runs at construction, before onCreateView, so the list is non-null
	 * when setValue clears it.
	 */
	ArrayList<UserBean> arrTeamList = new ArrayList<UserBean>();
}
