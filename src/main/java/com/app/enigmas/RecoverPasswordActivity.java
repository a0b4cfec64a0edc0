/*
 * Runs a password-recovery screen where the user enters a user name or e-mail and taps the recover
 * button. The tap first checks connectivity and that the trimmed field is not empty, then starts
 * an AsyncRecover task. The task shows a non-cancelable progress dialog, posts the entered text
 * with the API key and game id as a form to the server's forgotpassword endpoint, and parses the
 * JSON reply on the UI thread. The server's "result" text is toasted in both outcomes, but only a
 * "success" status closes the activity.
 */
package com.app.enigmas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.customView.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RecoverPasswordActivity extends Activity {

	ImageView imgHeaderBack;
	TextView txtHeaderName;
	SharedPreferences.Editor editorr;
	SharedPreferences settings;
	public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";

	TextView lblRecoverMessage;
	TextView lblRecoverEmail;
	EditText txtRecoverEmail;
	TextView btn_recover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recover_password_layout);
		Utility.hideKeyboard(RecoverPasswordActivity.this);

		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editorr = settings.edit();

		txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
		imgHeaderBack = (ImageView) findViewById(R.id.imgHeaderBack);

		txtHeaderName.setText(getResources().getString(
				R.string.recover_password));
		txtHeaderName.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);

		imgHeaderBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lblRecoverMessage = (TextView) findViewById(R.id.lblRecoverMessage);
		lblRecoverEmail = (TextView) findViewById(R.id.lblRecoverEmail);
		lblRecoverMessage.setTypeface(ConfigMain.mTypeFaceLato);
		lblRecoverEmail.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);

		txtRecoverEmail = (EditText) findViewById(R.id.txtRecoverEmail);
		txtRecoverEmail.setTypeface(ConfigMain.mTypeFaceLato);

		btn_recover = (TextView) findViewById(R.id.btn_recover);
		btn_recover.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		
		btn_recover.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utility.isInternetAvailable(RecoverPasswordActivity.this)){
					// Trimming only decides whether the field counts as empty; doInBackground
					// sends the untrimmed text, so surrounding spaces reach the server.
					if(txtRecoverEmail.getText().toString().trim().length()==0){
						Toast.makeText(RecoverPasswordActivity.this, getResources().getString(R.string.please_enter_usernameoremail), Toast.LENGTH_SHORT).show();
					}else{
						// Each tap creates a new task because an AsyncTask instance can be
						// executed only once.
						AsyncRecover asyncRecover = new AsyncRecover();
						asyncRecover.execute();
					}
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public class AsyncRecover extends
			AsyncTask<Void, Void, String> {
		CustomProgressDialog dialog;
		String json = "";

		public AsyncRecover() {
			// The dialog is built and shown in the constructor, so it appears on the UI thread at
			// creation, before execute() runs, rather than in onPreExecute.
			dialog = new CustomProgressDialog(RecoverPasswordActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "forgotpassword");
				// The capacity of 3 matches the three form fields added below.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
				nameValuePairs.add(new BasicNameValuePair("user_name", txtRecoverEmail.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("user_game_id", ConfigMain.game_id));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				// The body is read as a string whatever the HTTP status, so an error page still
				// reaches onPostExecute as a non-null result and fails in JSON parsing there.
				json = EntityUtils.toString(response.getEntity()); 
			} catch (Exception e) {
				e.printStackTrace();
				// A null result is the signal onPostExecute uses to show the check-internet
				// message, and it is returned for every failure in the request, whether network,
				// client or encoding.
				return null;
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jResult = new JSONObject(result);
					// The status is compared case-insensitively. A missing "status" or "result"
					// key throws inside the try, so no toast appears. For example,
					// {"status":"success","result":"Mail sent"} toasts "Mail sent" and then
					// finishes the activity.
					if (jResult.getString("status").toString().equalsIgnoreCase("success")) {
						Toast.makeText(RecoverPasswordActivity.this, "" + jResult.getString("result").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(RecoverPasswordActivity.this, "" + jResult.getString("result").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
				}
			} else {
				Toast.makeText(RecoverPasswordActivity.this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
			}
			// Every path reaches this dismiss, including the swallowed parse exception and the
			// finish() branch, so the dialog never outlives the task.
			dialog.dismiss();
		}
	}
}
