/*
 * Shows a profile welcome screen inside MainActivity's content frame, with actions that lead
 * either to the profile editor or to the account screen. onCreateView inflates the layout, opens
 * the shared preferences store, registers this fragment as MainActivity's back-press listener,
 * applies the shared Lato typeface and wires the click handlers. onResume reads the stored
 * LANGUAGE code and, for EN, PT or ES, switches the default locale and the activity's resource
 * configuration. It then sets the label texts from resources so they appear in that language.
 * Because the texts are set in onResume, they are refreshed every time the fragment resumes, not
 * only when the view is created.
 */
package com.app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.account.AccountFragment;
import com.app.enigmas.MainActivity;
import com.app.enigmas.R;

import java.util.Locale;

public class ProfileWelcomeFragment extends Fragment implements MainActivity.OnBackPressedListener
{
	/**
	 * Bound in onCreateView and given their text in onResume, which relies on the view having been
	 * created first.
	 */
	TextView btnProfileComplete,lblProfileMessage,lblProfileWelcome,btnProfileLetPlay;
	TextView txtHeaderDone;
	ImageView imgHeaderBack;
	
	SharedPreferences settings;
	SharedPreferences.Editor editorr;
	/**
	 * RulesFragment and SupportFragment use the same file name, so all three screens read one
	 * shared store, including its LANGUAGE key.
	 */
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		final View vi = inflater.inflate(R.layout.profile_welcome, null);
		
		settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		
		((MainActivity) getActivity()).setOnBackPressedListener(ProfileWelcomeFragment.this);
		
		txtHeaderDone= (TextView) vi.findViewById(R.id.txtHeaderDone);
		imgHeaderBack= (ImageView) vi.findViewById(R.id.imgHeaderBack);
		
		txtHeaderDone.setTypeface(ConfigMain.mTypeFaceLato);
		// The header's done slot is reused as an Edit action that opens the same editor as the
		// complete-profile button.
		txtHeaderDone.setText(getResources().getString(R.string.edit));
		
		imgHeaderBack.setVisibility(View.INVISIBLE);
		
		txtHeaderDone.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ProfileEditFragment fragment= new ProfileEditFragment();
				// replace swaps out whatever fragment occupies content_frame; no addToBackStack
				// call is made, so this transaction is not recorded on the back stack.
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame,fragment).commit();
			}
		});
		
		
		lblProfileWelcome				= (TextView) vi.findViewById(R.id.lblProfileWelcome);
		lblProfileMessage				= (TextView) vi.findViewById(R.id.lblProfileMessage);
		
		
		lblProfileWelcome.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		lblProfileMessage.setTypeface(ConfigMain.mTypeFaceLato);
		
		
		btnProfileLetPlay				= (TextView) vi.findViewById(R.id.btnProfileLetPlay);
		btnProfileComplete				= (TextView) vi.findViewById(R.id.btnProfileComplete);
		
		btnProfileLetPlay.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		btnProfileComplete.setTypeface(ConfigMain.mTypeFaceLato,Typeface.BOLD);
		
		btnProfileLetPlay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Blocks navigation when the stored age is absent, empty or the literal text "null".
				if(settings.getString("user_age", "").toString().equals("") || settings.getString("user_age", "").toString().equalsIgnoreCase("null"))
				{
					Toast.makeText(getActivity(), "Please complete your profile", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Moves the tab highlight from profile to account through MainActivity's
					// static views before the swap, so the highlighted tab matches the screen
					// shown next; the no-age branch above leaves the tabs untouched.
					MainActivity.mImgContent_Profile.setImageResource(R.drawable.profile_normal);
					MainActivity.mTxtContent_Profile.setTextColor(getResources().getColor(R.color.white));
					
					MainActivity.mImgContent_Account.setImageResource(R.drawable.account_hover);
					MainActivity.mTxtContent_Account.setTextColor(getResources().getColor(R.color.yellow));
					
					AccountFragment fragment= new AccountFragment();
					getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame,fragment).commit();
				}
			}
		});
		
		btnProfileComplete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Same transaction as the header Edit action, so both entry points open the editor
				// in the same way.
				ProfileEditFragment fragment= new ProfileEditFragment();
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame,fragment).commit();
			}
		});
		
		return vi;
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Each branch builds a fresh Configuration that carries only the chosen locale and applies
		// it to the activity's resources; a code outside EN, PT and ES leaves the current
		// configuration as it is.
		if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
		{
			String languageToLoad  = "en";
			Locale locale = new Locale(languageToLoad); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			 
			getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
		{
			String languageToLoad  = "pt";
			Locale locale = new Locale(languageToLoad); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			 
			getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
		{
			String languageToLoad  = "es";
			Locale locale = new Locale(languageToLoad); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			 
			getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		}
		
		// Runs after the locale update, so getString resolves against the language just applied.
		lblProfileWelcome.setText(getResources().getString(R.string.welcome));
		btnProfileLetPlay.setText(getResources().getString(R.string.lets_play));
		btnProfileComplete.setText(getResources().getString(R.string.complete_profile));
	}
	/**
	 * This fragment is registered as the back listener in onCreateView, and its empty body means
	 * it takes no action of its own on a back press.
	 */
	@Override
	public void doBack()
	{
	}
}
