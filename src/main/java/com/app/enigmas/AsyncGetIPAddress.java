/*
 * Fetches the address returned by Utility.getCurrentIP off the UI thread and, on success, saves it
 * both in the NEW_ENIGMAS_ANDROID preferences and in ConfigMain.ipAddress.
 */
package com.app.enigmas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;

public class AsyncGetIPAddress extends AsyncTask<Void, Void, String> {
	
	Activity ctx;
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
	SharedPreferences settings;
	SharedPreferences.Editor editorr;

	public AsyncGetIPAddress(Activity c) 
	{
		this.ctx = c;
		settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();
	}

	@Override
	protected String doInBackground(Void... params) {
			try {
				
				return Utility.getCurrentIP();
				
			} catch (Exception e) {
				return null;
			}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// A null result, from any exception in the background step, leaves both stored values
			// as they were; only the log line records it.
			if(result!=null)
			{
				editorr.putString("ipAddress", ""+result);
				editorr.commit();
				
				ConfigMain.ipAddress = ""+result;
			}
			Log.w("ipAddress", ""+result);
		}
		catch (Exception e) {
		}
	}
}
