/*
 * Shows a support screen with localized help text and a tappable contact line. onCreateView
 * inflates the layout, registers the fragment as MainActivity's back-press listener and hides the
 * header actions. It picks the HTML strings from ConfigMain.User by the stored LANGUAGE code.
 * Tapping the contact line opens a chooser with an email draft addressed from that same array.
 */
package com.app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.enigmas.MainActivity;
import com.app.enigmas.R;

public class SupportFragment extends Fragment implements MainActivity.OnBackPressedListener
{
	SharedPreferences settings;
	SharedPreferences.Editor editorr;
	public static final String PREFS_NAME="NEW_ENIGMAS_ANDROID";
	TextView txtHeaderDone;
	ImageView imgHeaderBack;
	TextView tv_support;
	TextView tv_support_email;
	String email = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View vi = inflater.inflate(R.layout.support_layout, null);
		
		settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
		((MainActivity) getActivity()).setOnBackPressedListener(SupportFragment.this);
		
		txtHeaderDone= (TextView) vi.findViewById(R.id.txtHeaderDone);
		imgHeaderBack= (ImageView) vi.findViewById(R.id.imgHeaderBack);
		txtHeaderDone.setVisibility(View.INVISIBLE);
		imgHeaderBack.setVisibility(View.INVISIBLE);
		
		tv_support = (TextView) vi.findViewById(R.id.tv_support);
		tv_support_email = (TextView) vi.findViewById(R.id.tv_support_email);
		tv_support.setTypeface(ConfigMain.mTypeFaceLato);
		tv_support_email.setTypeface(ConfigMain.mTypeFaceLato);
		// PT uses entries 15 and 12, EN uses 14 and 11, and ES uses 16 and 13. All three branches
		// build email identically from entry 17.
		if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT"))
		{
			tv_support.setText(Html.fromHtml(ConfigMain.User[15]));
			tv_support_email.setText(Html.fromHtml(ConfigMain.User[12]));
			 email = "<a href=''> "+ConfigMain.User[17]+" </a>";
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN"))
		{
			tv_support.setText(Html.fromHtml(ConfigMain.User[14]));
			tv_support_email.setText(Html.fromHtml(ConfigMain.User[11]));
			 email = "<a href=''> "+ConfigMain.User[17]+" </a>";
		}
		else if(settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES"))
		{
			tv_support.setText(Html.fromHtml(ConfigMain.User[16]));
			tv_support_email.setText(Html.fromHtml(ConfigMain.User[13]));
			 email = "<a href=''> "+ConfigMain.User[17]+" </a>";
		}
		
		tv_support_email.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Any other exception from building or starting the intent is caught and ignored,
				// so the tap then has no visible effect.
				try
				{
					// The message/rfc822 type narrows the chooser to apps that handle email. The
					// recipient is always entry 11, whatever language was picked above.
					final Intent i1 = new Intent(Intent.ACTION_SEND);
					i1.setType("message/rfc822");
					i1.putExtra(Intent.EXTRA_EMAIL, new String[ ] { ConfigMain.User[11] });
					i1.putExtra(Intent.EXTRA_SUBJECT, "");	
					i1.putExtra(Intent.EXTRA_TEXT, "");
					try 
					{
					    // The chooser makes the system show an app picker; the inner catch turns
					    // the case where no app can handle the intent into a short toast.
					    startActivity(Intent.createChooser(i1, "Send mail..."));
					} 
					catch (ActivityNotFoundException ex) 
					{
					    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e2) 
				{
					
				}
			}
		});
		
		return vi;
	}
	/**
	 * This fragment is registered as the back listener in onCreateView, and the empty body means
	 * it performs no action on a back press.
	 */
	@Override
	public void doBack()
	{
	}
}
