/*
 * Signs a user in by posting credentials together with a device profile to the signin endpoint and
 * returning the server's raw reply. The constructor gathers the date, device model, OS version and
 * default-locale language once. signInApi reads those fields into each request, so they reflect
 * the moment the instance was created. ConfigMain supplies the API key, game id and device token
 * at call time.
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

public class SignInApi {
    /**
     * Set once in the constructor; every later call on the same instance reuses these values.
     */
    String date = "";
    String user_device_model = "";
    String user_device_language = "";
    String user_device_os_version = "";

    public SignInApi() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
        user_device_model = Utility.getDeviceName();
        user_device_os_version = Utility.getDeviceVersion();
        // Language code only, such as "en" for an English default locale; country and variant are
        // dropped.
        user_device_language = String.valueOf(Locale.getDefault().getLanguage());
    }

    /**
     * Returns the response body for any HTTP status, or null if any step throws. ipAddress and
     * user_game_language are passed through unchanged.
     */
    public String signInApi(String user_name, String user_password, String user_game_language, String ipAddress) {
        String result = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "signin");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            nameValuePairs.add(new BasicNameValuePair("user_name", user_name));
            nameValuePairs.add(new BasicNameValuePair("user_password", user_password));

            nameValuePairs.add(new BasicNameValuePair("user_game_id", ConfigMain.game_id));
            // The platform is sent as a fixed literal rather than read from the device.
            nameValuePairs.add(new BasicNameValuePair("user_device", "Android"));
            nameValuePairs.add(new BasicNameValuePair("user_device_model", user_device_model));
            nameValuePairs.add(new BasicNameValuePair("user_device_os_version", user_device_os_version));
            nameValuePairs.add(new BasicNameValuePair("user_ip_address", ipAddress));
            nameValuePairs.add(new BasicNameValuePair("user_device_language", user_device_language));
            nameValuePairs.add(new BasicNameValuePair("user_game_language", user_game_language));
            nameValuePairs.add(new BasicNameValuePair("user_device_token", ConfigMain.IMEI_No));
            nameValuePairs.add(new BasicNameValuePair("current_date", date));
            // UTF-8 is given explicitly so non-Latin user names and passwords keep their
            // characters through form encoding.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
