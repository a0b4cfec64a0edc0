/*
 * Registers a new account by posting a long form to the signup endpoint and returning the server's
 * reply text. signUpApi covers a plain sign-up, sending empty strings and "No" for every profile
 * and social field. signUpFBTWApi sends the same 26 keys but fills city, state, profile image and
 * the Facebook and Twitter values from its arguments. Both read the date, device model, OS version
 * and language captured by the constructor, so those reflect when the instance was built.
 */
package com.app.api;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SignUpApi {

    /**
     * Captured once at construction and shared by both sign-up methods.
     */
    String date = "";
    String user_device_model = "";
    String user_device_language = "";
    String user_device_os_version = "";

    public SignUpApi() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
        user_device_model = Utility.getDeviceName();
        user_device_os_version = Utility.getDeviceVersion();
        // Only the language code of the default locale, e.g. "fr" for French.
        user_device_language = String.valueOf(Locale.getDefault().getLanguage());
    }

    /**
     * Plain sign-up: only name, password, email, game language and IP come from the caller.
     * Returns the response body for any HTTP status, or null when an exception is thrown and
     * printed.
     */
    public String signUpApi(String user_name, String user_password, String user_email, String user_game_language, String ipAddress) {
        String result = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "signup");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(22);
            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            nameValuePairs.add(new BasicNameValuePair("user_name", user_name));
            nameValuePairs.add(new BasicNameValuePair("user_password", user_password));
            nameValuePairs.add(new BasicNameValuePair("user_email", user_email));

            nameValuePairs.add(new BasicNameValuePair("user_game_id", ConfigMain.game_id));
            // Profile fields the user has not supplied are sent present but empty, keeping the
            // same key set as signUpFBTWApi.
            nameValuePairs.add(new BasicNameValuePair("user_fullname", ""));
            nameValuePairs.add(new BasicNameValuePair("user_country", ""));
            nameValuePairs.add(new BasicNameValuePair("user_city", ""));
            nameValuePairs.add(new BasicNameValuePair("user_state", ""));

            nameValuePairs.add(new BasicNameValuePair("user_age", ""));
            nameValuePairs.add(new BasicNameValuePair("user_team", ""));
            nameValuePairs.add(new BasicNameValuePair("user_profile_img", ""));
            // Social flags use the literal "No" here; signUpFBTWApi passes its caller's values in
            // these positions instead.
            nameValuePairs.add(new BasicNameValuePair("user_facebook_account", "No"));
            nameValuePairs.add(new BasicNameValuePair("user_twitter_account", "No"));

            nameValuePairs.add(new BasicNameValuePair("user_facebook_id", ""));
            nameValuePairs.add(new BasicNameValuePair("user_twitter_id", ""));
            // The add_ flags repeat the account flags above, both "No" on this path.
            nameValuePairs.add(new BasicNameValuePair("user_add_facebook_account", "No"));
            nameValuePairs.add(new BasicNameValuePair("user_add_twitter_account", "No"));
            nameValuePairs.add(new BasicNameValuePair("current_date", date));

            nameValuePairs.add(new BasicNameValuePair("user_device", "Android"));
            nameValuePairs.add(new BasicNameValuePair("user_device_model", user_device_model));
            nameValuePairs.add(new BasicNameValuePair("user_device_os_version", user_device_os_version));
            nameValuePairs.add(new BasicNameValuePair("user_ip_address", ipAddress));
            nameValuePairs.add(new BasicNameValuePair("user_device_language", user_device_language));
            nameValuePairs.add(new BasicNameValuePair("user_game_language", user_game_language));
            nameValuePairs.add(new BasicNameValuePair("user_device_token", ConfigMain.IMEI_No));

            // Explicit UTF-8 keeps non-ASCII names and emails intact in the encoded form.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);

            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Social sign-up: the same keys as signUpApi, with city, state, profile image and the Facebook
     * and Twitter fields taken from the arguments. Full name, country, age and team are still sent
     * empty.
     */
    public String signUpFBTWApi(String user_name, String user_password, String user_email, String user_city, String user_state, String user_profile_img, String user_facebook_account, String user_twitter_account, String user_facebook_id, String user_twitter_id, String user_game_language, String ipAddress) {
        String result = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "signup");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(22);
            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            nameValuePairs.add(new BasicNameValuePair("user_name", user_name));
            nameValuePairs.add(new BasicNameValuePair("user_password", user_password));
            nameValuePairs.add(new BasicNameValuePair("user_email", user_email));

            nameValuePairs.add(new BasicNameValuePair("user_game_id", ConfigMain.game_id));
            nameValuePairs.add(new BasicNameValuePair("user_fullname", ""));
            nameValuePairs.add(new BasicNameValuePair("user_country", ""));
            nameValuePairs.add(new BasicNameValuePair("user_city", user_city));
            nameValuePairs.add(new BasicNameValuePair("user_state", user_state));

            nameValuePairs.add(new BasicNameValuePair("user_age", ""));
            nameValuePairs.add(new BasicNameValuePair("user_team", ""));
            nameValuePairs.add(new BasicNameValuePair("user_profile_img", user_profile_img));
            // Each of these two arguments is sent twice, here and again under
            // user_add_facebook_account and user_add_twitter_account below, so each pair of keys
            // carries equal values.
            nameValuePairs.add(new BasicNameValuePair("user_facebook_account", user_facebook_account));
            nameValuePairs.add(new BasicNameValuePair("user_twitter_account", user_twitter_account));

            nameValuePairs.add(new BasicNameValuePair("user_facebook_id", user_facebook_id));
            nameValuePairs.add(new BasicNameValuePair("user_twitter_id", user_twitter_id));
            nameValuePairs.add(new BasicNameValuePair("user_add_facebook_account", user_facebook_account));
            nameValuePairs.add(new BasicNameValuePair("user_add_twitter_account", user_twitter_account));

            // This method puts user_device before current_date, unlike signUpApi; the set of keys
            // sent is the same.
            nameValuePairs.add(new BasicNameValuePair("user_device", "Android"));
            nameValuePairs.add(new BasicNameValuePair("current_date", date));
            nameValuePairs.add(new BasicNameValuePair("user_device_model", user_device_model));
            nameValuePairs.add(new BasicNameValuePair("user_device_os_version", user_device_os_version));
            nameValuePairs.add(new BasicNameValuePair("user_ip_address", ipAddress));
            nameValuePairs.add(new BasicNameValuePair("user_device_language", user_device_language));
            nameValuePairs.add(new BasicNameValuePair("user_game_language", user_game_language));
            nameValuePairs.add(new BasicNameValuePair("user_device_token", ConfigMain.IMEI_No));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // The body is returned for any status code; null comes back only when an exception is
            // thrown and printed.
            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
