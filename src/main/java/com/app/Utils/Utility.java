/*
 * Static helpers with no state of their own: device and network queries, a keyboard dismisser, a
 * blocking message dialog, a password hash and preference helpers. setShareValues and
 * getShareValues work as a pair. The first saves a user array and a ranker list into two
 * preference files as a "size" key plus indexed entries, and the second loads them back into
 * ConfigMain. Each single-value helper pair reads and writes one key named like its file. Every
 * write uses commit, so the value is on disk when the call returns.
 */
package com.app.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.enigmas.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the screens: device and network facts, the keyboard, a message dialog,
 * and the little preference files ("User", "Rankers", "Le", "numlevel", "Date", "compareDate",
 * "Compleate", "tips") that the logout code clears.
 */
public class Utility {

	/**
	 * Drops the manufacturer when the model already begins with it, and the test is
	 * case-sensitive. Manufacturer "Maker" with model "Maker M1" gives "Maker M1"; with model "M1"
	 * it also gives "Maker M1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		}
		return manufacturer + " " + model;
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isInternetAvailable(Context context) {
		// getActiveNetworkInfo returns null when there is no default network, hence the null test.
		// A network that is still connecting counts as unavailable.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The first non-loopback IPv4 address of this device's network interfaces, or null when it has
	 * none.
	 */
	public static String getCurrentIP() throws SocketException {
		// Interfaces and their addresses are walked in the order the system lists them, so "first"
		// follows that order. Collections.list turns each Enumeration into a list for the for-each
		// loop.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				// The Inet4Address test skips IPv6 addresses, so a device with only IPv6 and
				// loopback addresses gets null.
				if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		}
		return null;
	}

	/**
	 * Stores the user array as "size" plus "User_<i>" in the "User" file, and the rankers as
	 * "size" plus one JSON object "Ranker_<i>" each in the "Rankers" file.
	 */
	public static void setShareValues(Context context, String[] user, List<Map<String, String>> rankers) {
		SharedPreferences.Editor editorUser = context.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
		// Clearing first removes entries left by an earlier, longer save: saving 5 users and then
		// 3 would otherwise leave User_3 and User_4 behind. A null array leaves the file empty,
		// and getShareValues treats that as nothing stored.
		editorUser.clear();
		if (user != null) {
			editorUser.putInt("size", user.length);
			for (int i = 0; i < user.length; i++) {
				editorUser.putString("User_" + i, user[i]);
			}
		}
		editorUser.commit();

		SharedPreferences.Editor editorRankers = context.getSharedPreferences("Rankers", Context.MODE_PRIVATE).edit();
		editorRankers.clear();
		if (rankers != null) {
			editorRankers.putInt("size", rankers.size());
			for (int i = 0; i < rankers.size(); i++) {
				// Each ranker map becomes one JSON text, for example {"k":"v"}, which
				// getShareValues parses back key by key.
				editorRankers.putString("Ranker_" + i, new JSONObject(rankers.get(i)).toString());
			}
		}
		editorRankers.commit();
	}

	/**
	 * Restores ConfigMain.User and ConfigMain.Rankers from what setShareValues stored; a file
	 * holding nothing leaves its value as it is.
	 */
	public static void getShareValues(Context context) {
		SharedPreferences prefsUser = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		if (prefsUser.contains("size")) {
			// The array length comes from "size", and any index without a User_i entry comes back
			// as null.
			String[] user = new String[prefsUser.getInt("size", 0)];
			for (int i = 0; i < user.length; i++) {
				user[i] = prefsUser.getString("User_" + i, null);
			}
			ConfigMain.User = user;
		}

		SharedPreferences prefsRankers = context.getSharedPreferences("Rankers", Context.MODE_PRIVATE);
		if (prefsRankers.contains("size")) {
			List<Map<String, String>> rankers = new ArrayList<Map<String, String>>();
			int size = prefsRankers.getInt("size", 0);
			for (int i = 0; i < size; i++) {
				Map<String, String> rank = new HashMap<String, String>();
				try {
					// A missing entry parses as "{}" and yields an empty map.
					JSONObject jRank = new JSONObject(prefsRankers.getString("Ranker_" + i, "{}"));
					Iterator<String> keys = jRank.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// getString turns each JSON value into text, so numbers come back as
						// strings.
						rank.put(key, jRank.getString(key));
					}
				} catch (JSONException e) {
				}
				// The map is added even when parsing failed, so list index i still matches
				// Ranker_i.
				rankers.add(rank);
			}
			ConfigMain.Rankers = rankers;
		}
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view supplies the window token, so the hide request
		// still reaches this window.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Each preference getter returns a fixed default when nothing is stored: "No" here, "0" for
	 * numlevel and "" for both dates.
	 */
	public static String getLevelPref(Context context) {
		return context.getSharedPreferences("Le", Context.MODE_PRIVATE).getString("Le", "No");
	}

	public static void setLevelPref(Context context, String value) {
		context.getSharedPreferences("Le", Context.MODE_PRIVATE).edit().putString("Le", value).commit();
	}

	public static String getNoLevel(Context context) {
		return context.getSharedPreferences("numlevel", Context.MODE_PRIVATE).getString("numlevel", "0");
	}

	public static void setNoLevel(Context context, String value) {
		context.getSharedPreferences("numlevel", Context.MODE_PRIVATE).edit().putString("numlevel", value).commit();
	}

	public static String getDate(Context context) {
		return context.getSharedPreferences("Date", Context.MODE_PRIVATE).getString("Date", "");
	}

	public static void setDate(Context context, String value) {
		context.getSharedPreferences("Date", Context.MODE_PRIVATE).edit().putString("Date", value).commit();
	}

	public static String getcompareDate(Context context) {
		return context.getSharedPreferences("compareDate", Context.MODE_PRIVATE).getString("compareDate", "");
	}

	public static void setcompareDate(Context context, String value) {
		context.getSharedPreferences("compareDate", Context.MODE_PRIVATE).edit().putString("compareDate", value).commit();
	}

	public static void setAllLevelComplete(Context context, String value) {
		context.getSharedPreferences("Compleate", Context.MODE_PRIVATE).edit().putString("Compleate", value).commit();
	}

	/**
	 * Stores how many tips are still unseen ("tips") and their texts ("tip1" to "tip3").
	 */
	public static void setTips(Context context, int count, String tip1, String tip2, String tip3) {
		SharedPreferences.Editor editor = context.getSharedPreferences("tips", Context.MODE_PRIVATE).edit();
		editor.putInt("tips", count);
		editor.putString("tip1", tip1);
		editor.putString("tip2", tip2);
		editor.putString("tip3", tip3);
		editor.commit();
	}

	/**
	 * Milliseconds from startDate to endDate.
	 */
	public static long printDifference(Date startDate, Date endDate) {
		// The result is negative when endDate is earlier. A start of 1000 ms and an end of 4500 ms
		// give 3500.
		return endDate.getTime() - startDate.getTime();
	}

	/**
	 * The SHA-256 of a password in hex: what the app keeps to check the old password on a change,
	 * in place of the password itself.
	 */
	public static String hashPassword(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			// The UTF-8 bytes are hashed, and each of the 32 digest bytes prints as two lowercase
			// hex digits, giving 64 characters. A negative byte such as -1 prints as "ff".
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must support SHA-256 and UTF-8, so this wrap into an unchecked
			// exception is not expected to fire.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isEmail(String text) {
		return Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/**
	 * Shows text in the game dialog with a single OK, which also finishes the activity when finish
	 * is true.
	 */
	public static void showMessage(final Activity activity, final boolean finish, String text) {
		final Dialog d = new Dialog(activity);
		// The title feature must be requested before setContentView, or Android throws.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background drops the default dialog frame, so only the dialog_game
		// layout shows.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.dialog_game);
		// The dialog is not cancelable, so back and outside taps do nothing. OK is the only way
		// out and the only path to finish.
		d.setCancelable(false);

		TextView lblDialogGameHeader = (TextView) d.findViewById(R.id.lblDialogGameHeader);
		TextView lblDialogGameHeaderName = (TextView) d.findViewById(R.id.lblDialogGameHeaderName);
		TextView lblDialogGameDetail = (TextView) d.findViewById(R.id.lblDialogGameDetail);
		TextView btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel);
		TextView btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);

		// The headers and the Cancel button of dialog_game are hidden, leaving only the text and
		// OK.
		lblDialogGameHeader.setVisibility(View.GONE);
		lblDialogGameHeaderName.setVisibility(View.GONE);
		btnAccountDialogCancel.setVisibility(View.GONE);

		lblDialogGameDetail.setTypeface(ConfigMain.mTypeFaceLato);
		btnAccountDialogOk.setTypeface(ConfigMain.mTypeFaceLato, Typeface.BOLD);
		lblDialogGameDetail.setText(text);

		btnAccountDialogOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				// The dialog is dismissed before the activity finishes, so its window is not left
				// attached to a closing activity.
				if (finish) {
					activity.finish();
				}
			}
		});

		d.show();
	}
}
