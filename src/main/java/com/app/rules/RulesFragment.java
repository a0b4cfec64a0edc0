/*
 * Shows the game rules as scrollable HTML text. onCreateView inflates the layout, registers the
 * fragment as MainActivity's back-press listener and hides both header actions. It then chooses
 * one of three HTML strings from ConfigMain.User according to the LANGUAGE code kept in the shared
 * preferences store.
 */
package com.app.rules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.Utils.ConfigMain;
import com.app.enigmas.MainActivity;
import com.app.enigmas.R;

public class RulesFragment extends Fragment implements MainActivity.OnBackPressedListener
{
	SharedPreferences settings;
	SharedPreferences.Editor editorr;
	TextView txtHeaderDone;
	ImageView imgHeaderBack;
	TextView tv_content;
	
	public static final String PREFS_NAME="NEW_ENIGMAS_ANDROID";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		final View vi = inflater.inflate(R.layout.rules_layout, null);
		
		settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		((MainActivity) getActivity()).setOnBackPressedListener(RulesFragment.this);
		
		txtHeaderDone= (TextView) vi.findViewById(R.id.txtHeaderDone);
		imgHeaderBack= (ImageView) vi.findViewById(R.id.imgHeaderBack);
		txtHeaderDone.setVisibility(View.INVISIBLE);
		imgHeaderBack.setVisibility(View.INVISIBLE);

		tv_content = (TextView) vi.findViewById(R.id.tv_content);
		tv_content.setTypeface(ConfigMain.mTypeFaceLato);

		// PT uses entry 9, EN entry 8 and ES entry 10. Any other code leaves tv_content with the
		// layout's own text and without scrolling.
		if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
		{
			tv_content.setText(Html.fromHtml(ConfigMain.User[9]));
			// The movement method lets the text view scroll long content by itself when it is
			// dragged.
			tv_content.setMovementMethod(new ScrollingMovementMethod());
			
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
		{
			tv_content.setText(Html.fromHtml(ConfigMain.User[8]));
			tv_content.setMovementMethod(new ScrollingMovementMethod());
			
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
		{
			tv_content.setText(Html.fromHtml(ConfigMain.User[10]));
			tv_content.setMovementMethod(new ScrollingMovementMethod());
		}
		
		return vi;
	}
	/**
	 * This fragment is registered as the back listener in onCreateView, and the empty body means
	 * it does nothing on a back press.
	 */
	@Override
	public void doBack()
	{
	}
}
