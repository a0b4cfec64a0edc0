/*
 * Builds the edit form from profile values stored in the NEW_ENIGMAS_ANDROID preferences. The
 * house spinner is filled from ConfigMain.controller. The country spinner comes from a cached JSON
 * list, or from AsyncCountry when nothing is cached and a network is up. A picked photo is copied
 * into a cache file, and its path and type wait in imagePath and imageType until a save. The Done
 * header checks the fields in order and starts AsyncUpdateProfile, which snapshots them on the UI
 * thread; on success it writes the values to preferences and ConfigMain, then swaps in
 * ProfileDoneFragment.
 */
package com.app.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.api.CountryApi;
import com.app.api.UpdateProfileApi;
import com.app.bean.UserBean;
import com.app.customView.CircleImageView;
import com.app.customView.CustomProgressDialog;
import com.app.customView.FileCache;
import com.app.customView.Utils;
import com.app.enigmas.MainActivity;
import com.app.enigmas.MainActivity.OnBackPressedListener;
import com.app.enigmas.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile editor: full name, age, e-mail, country, city, state, house and photo, saved through
 * the "edit" endpoint; on success it shows ProfileDoneFragment.
 */
public class ProfileEditFragment extends Fragment implements OnBackPressedListener {

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int PICK_IMAGE = 1;

	TextView txtHeaderDone, txtHeaderName;
	ImageView imgHeaderBack;
	/**
	 * Preference file holding the stored profile values and the cached country list.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences.Editor editorr;
	SharedPreferences settings;

	CircleImageView imgProfileEdit;
	EditText txtProfileEditFullname, txtProfileEditAge, txtProfileEditEmail, txtProfileEditCity, txtProfileEditState;
	Spinner spProfileEditCountry, spProfileEditHouse;

	DisplayImageOptions optionsProfile;
	ImageLoader imageLoaderProfile;

	/**
	 * Parallel lists: index i in both belongs to the same country, and a country spinner position
	 * indexes both.
	 */
	ArrayList<String> arrCountryName = new ArrayList<String>();
	ArrayList<String> arrCountryIso = new ArrayList<String>();
	ArrayList<UserBean> arrTeamList = new ArrayList<UserBean>();

	// Path and type ("png" or "jpeg") of a newly picked photo; an empty path sends no photo.
	String imagePath = "";
	String imageType = "";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.profile_edit, null);

		settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// One editor is shared by both async tasks, and each commit writes whatever was put since
		// the last one.
		editorr = settings.edit();

		((MainActivity) getActivity()).setOnBackPressedListener(ProfileEditFragment.this);

		imageLoaderProfile = ImageLoader.getInstance();
		// profile_holder shows both for an empty URL and on a failed load. A profile with no
		// stored user_profile_img (default "") therefore shows the placeholder.
		// resetViewBeforeLoading clears any earlier picture first.
		optionsProfile = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.profile_holder).showImageOnFail(R.drawable.profile_holder).build();
		// The loader is configured here, before the displayImage call below, which needs an
		// initialized loader.
		imageLoaderProfile.init(ImageLoaderConfiguration.createDefault(getActivity()));

		txtHeaderDone = (TextView) vi.findViewById(R.id.txtHeaderDone);
		txtHeaderName = (TextView) vi.findViewById(R.id.txtHeaderName);
		imgHeaderBack = (ImageView) vi.findViewById(R.id.imgHeaderBack);
		txtHeaderDone.setTypeface(ConfigMain.mTypeFaceLato);
		txtHeaderName.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		txtHeaderName.setText(getResources().getString(R.string.profile));
		txtHeaderDone.setText(getResources().getString(R.string.profile_edit_save));
		// INVISIBLE rather than GONE, so the hidden back arrow keeps its space and the header
		// keeps its layout.
		imgHeaderBack.setVisibility(View.INVISIBLE);

		imgProfileEdit = (CircleImageView) vi.findViewById(R.id.imgProfileEdit);
		txtProfileEditFullname = (EditText) vi.findViewById(R.id.txtProfileEditFullname);
		txtProfileEditAge = (EditText) vi.findViewById(R.id.txtProfileEditAge);
		txtProfileEditEmail = (EditText) vi.findViewById(R.id.txtProfileEditEmail);
		txtProfileEditCity = (EditText) vi.findViewById(R.id.txtProfileEditCity);
		txtProfileEditState = (EditText) vi.findViewById(R.id.txtProfileEditState);
		spProfileEditCountry = (Spinner) vi.findViewById(R.id.spProfileEditCountry);
		spProfileEditHouse = (Spinner) vi.findViewById(R.id.spProfileEditHouse);

		txtProfileEditFullname.setTypeface(ConfigMain.mTypeFaceLato);
		txtProfileEditAge.setTypeface(ConfigMain.mTypeFaceLato);
		txtProfileEditEmail.setTypeface(ConfigMain.mTypeFaceLato);
		txtProfileEditCity.setTypeface(ConfigMain.mTypeFaceLato);
		txtProfileEditState.setTypeface(ConfigMain.mTypeFaceLato);

		// Keys that were never stored leave the field empty.
		txtProfileEditFullname.setText(settings.getString("user_fullname", ""));
		txtProfileEditAge.setText(settings.getString("user_age", ""));
		txtProfileEditEmail.setText(settings.getString("user_email", ""));
		txtProfileEditCity.setText(settings.getString("user_city", ""));
		txtProfileEditState.setText(settings.getString("user_state", ""));
		imageLoaderProfile.displayImage(settings.getString("user_profile_img", ""), imgProfileEdit, optionsProfile);

		// Houses come from local data, so they are set even when no network is available.
		setHouses();

		// The country list is fetched once and then kept as "arrCountry".
		if (settings.contains("arrCountry")) {
			setCountries(settings.getString("arrCountry", "[]"));
		} else if (Utility.isInternetAvailable(getActivity())) {
			// With no cache and no network, the country spinner stays empty. A save then sends iso
			// "" through the bounds check in AsyncUpdateProfile.
			new AsyncCountry(getActivity()).execute();
		}

		imgProfileEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// Started from the fragment, so the picked image comes back to this fragment's
				// onActivityResult with PICK_IMAGE.
				startActivityForResult(intent, PICK_IMAGE);
			}
		});

		txtHeaderDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, so it does not cover the toast or the progress
				// dialog.
				Utility.hideKeyboard(getActivity());
				// Only the first failing check shows its toast. City, state and country are never
				// checked, so they may stay empty.
				if (txtProfileEditFullname.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_fullname), Toast.LENGTH_LONG).show();
				} else if (txtProfileEditAge.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_age), Toast.LENGTH_LONG).show();
				} else if (txtProfileEditEmail.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_email), Toast.LENGTH_LONG).show();
				} else if (!Utility.isEmail(txtProfileEditEmail.getText().toString().trim())) {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_valid_email), Toast.LENGTH_LONG).show();
				} else if (spProfileEditHouse.getSelectedItemPosition() <= 0) {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_choose_house), Toast.LENGTH_LONG).show();
				} else if (!Utility.isInternetAvailable(getActivity())) {
					Toast.makeText(getActivity(), getResources().getString(R.string.please_check_internet), Toast.LENGTH_LONG).show();
				} else {
					// The task's constructor reads the fields and shows its dialog here on the UI
					// thread.
					new AsyncUpdateProfile(getActivity()).execute();
				}
			}
		});

		return vi;
	}

	/**
	 * Left empty: a back press handed to this listener changes nothing on this screen.
	 */
	@Override
	public void doBack() {

	}

	/**
	 * House names in the saved language; position 0 is "Choose a house", and the stored
	 * user_team is a position in this list.
	 */
	void setHouses() {
		// Cleared first, so calling setHouses again does not add the teams a second time.
		arrTeamList.clear();
		arrTeamList.addAll(ConfigMain.controller.getAllTeamsDetail());
		String language = settings.getString("LANGUAGE", "EN");
		ArrayList<String> names = new ArrayList<String>();
		for (UserBean team : arrTeamList) {
			// The LANGUAGE value is compared case-insensitively. Any value other than PT or ES,
			// including the default EN, gives the English names.
			if (language.equalsIgnoreCase("PT")) {
				names.add(team.getTeam_name_pt());
			} else if (language.equalsIgnoreCase("ES")) {
				names.add(team.getTeam_name_sp());
			} else {
				names.add(team.getTeam_name_en());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProfileEditHouse.setAdapter(adapter);
		try {
			// user_team holds a spinner position as text, as AsyncUpdateProfile saves it. With 4
			// names, "2" selects the third entry. "0", out-of-range values and non-numeric text
			// leave the default first entry.
			int team = Integer.parseInt(settings.getString("user_team", "0"));
			if (team > 0 && team < names.size()) {
				spProfileEditHouse.setSelection(team);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Fills the country spinner from a JSON array of {iso, printable_name} and selects the stored
	 * user_country.
	 */
	void setCountries(String json) {
		arrCountryName.clear();
		arrCountryIso.clear();
		// If the JSON is bad, reading stops at the error, and the spinner shows whatever was read
		// before it, possibly nothing.
		try {
			JSONArray jArrayCountry = new JSONArray(json);
			for (int i = 0; i < jArrayCountry.length(); i++) {
				JSONObject jCountry = jArrayCountry.getJSONObject(i);
				arrCountryIso.add(jCountry.getString("iso"));
				arrCountryName.add(jCountry.getString("printable_name"));
			}
		} catch (Exception e) {
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrCountryName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProfileEditCountry.setAdapter(adapter);
		// Matches on iso. If the stored country is missing from the list, indexOf gives -1 and the
		// first country stays selected, so a save would send that country.
		int selected = arrCountryIso.indexOf(settings.getString("user_country", ""));
		if (selected >= 0) {
			spProfileEditCountry.setSelection(selected);
		}
	}

	/**
	 * Copies the picked photo into a cache file, shows it, and keeps its path and type for the
	 * upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			try {
				Uri uri = data.getData();
				// The cache file is named from the URI's hash code, so picking the same photo
				// again overwrites the same file.
				File f = new FileCache(getActivity()).getFile(uri.toString());
				InputStream is = getActivity().getContentResolver().openInputStream(uri);
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
				is.close();

				String mime = getActivity().getContentResolver().getType(uri);
				// Only a MIME type ending in "png" gives "png". "image/gif" or an unknown type
				// (null) gives "jpeg".
				imageType = (mime != null && mime.endsWith("png")) ? "png" : "jpeg";
				imagePath = f.getAbsolutePath();
				// The preview shows at once; the photo is uploaded only when the profile is saved.
				imgProfileEdit.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			} catch (Exception e) {
				// A failure before imagePath is assigned leaves the earlier pick, or none, in
				// place.
				e.printStackTrace();
			}
		}
	}

	/**
	 * The progress dialog appears as soon as the task is constructed, before execute, and
	 * onPostExecute dismisses it whatever the outcome.
	 */
	public class AsyncCountry extends AsyncTask<Void, Void, String> {
		Activity ctx;
		CustomProgressDialog dialog;

		public AsyncCountry(Activity ctx) {
			this.ctx = ctx;
			dialog = new CustomProgressDialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread, and its text goes to onPostExecute.
			return new CountryApi().countryApi();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jResult = new JSONObject(result);
					if (jResult.getString("status").equalsIgnoreCase("success")) {
						// Only the "result" array is stored, which is the shape setCountries reads
						// back from the cache.
						String countries = jResult.getJSONArray("result").toString();
						editorr.putString("arrCountry", countries);
						editorr.commit();
						setCountries(countries);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Dismissed after every outcome, including a null result or bad JSON.
			dialog.dismiss();
		}
	}

	public class AsyncUpdateProfile extends AsyncTask<Void, Void, String> {
		Activity ctx;
		CustomProgressDialog dialog;
		String fullname, age, email, iso, countryName, city, state, team;

		/**
		 * Every field is copied here on the UI thread, so doInBackground never touches a view and
		 * the saved values match what was sent.
		 */
		public AsyncUpdateProfile(Activity ctx) {
			this.ctx = ctx;
			fullname = txtProfileEditFullname.getText().toString().trim();
			age = txtProfileEditAge.getText().toString().trim();
			email = txtProfileEditEmail.getText().toString().trim();
			city = txtProfileEditCity.getText().toString().trim();
			state = txtProfileEditState.getText().toString().trim();
			// The house is sent as its spinner position, so the third entry becomes "2", which
			// setHouses reads back.
			team = String.valueOf(spProfileEditHouse.getSelectedItemPosition());
			int country = spProfileEditCountry.getSelectedItemPosition();
			// An empty country list gives position -1, and the bounds check turns that into "" for
			// both iso and countryName.
			iso = country >= 0 && country < arrCountryIso.size() ? arrCountryIso.get(country) : "";
			countryName = country >= 0 && country < arrCountryName.size() ? arrCountryName.get(country) : "";

			dialog = new CustomProgressDialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return new UpdateProfileApi().updateProfileApi(imagePath, fullname, age, email, iso, city, state, team, imageType);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first, so a null result, which returns silently, does not leave the
			// spinner showing.
			dialog.dismiss();
			if (result == null) {
				return;
			}
			try {
				JSONObject jResult = new JSONObject(result);
				if (jResult.getString("status").equalsIgnoreCase("success")) {
					// The stored values are the snapshot taken in the constructor, not the current
					// text of the fields.
					editorr.putString("user_fullname", fullname);
					editorr.putString("user_age", age);
					editorr.putString("user_email", email);
					editorr.putString("user_country", iso);
					editorr.putString("country_name", countryName);
					editorr.putString("user_city", city);
					editorr.putString("user_state", state);
					editorr.putString("user_team", team);
					// A new image URL is built from the server's answer only when a photo was
					// sent. Otherwise the stored URL stays as it was.
					if (!imagePath.equals("")) {
						ConfigMain.user_profile_img = ConfigMain.USER_IMAGEURL + jResult.getJSONObject("result").getJSONObject("userinfo").getString("user_profile_img");
						editorr.putString("user_profile_img", ConfigMain.user_profile_img);
					}
					editorr.putString("isProfileDone", "true");
					editorr.commit();

					// The in-memory copies set here match the values just committed.
					ConfigMain.user_age = age;
					ConfigMain.user_email = email;
					ConfigMain.user_country = iso;
					ConfigMain.country_name = countryName;
					ConfigMain.user_city = city;
					ConfigMain.user_state = state;
					ConfigMain.user_team = team;

					// Replacing content_frame puts ProfileDoneFragment in place of this editor.
					getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame, new ProfileDoneFragment()).commit();
				} else {
					// On any status other than success, the server's "result" text is shown as a
					// toast.
					Toast.makeText(ctx, jResult.getString("result"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
