/*
 * Posts a form to the server's newsignin endpoint carrying the API key, the device token held in
 * ConfigMain and a date, and returns the raw response body. The date is captured once, when the
 * object is built. A reused instance therefore keeps sending the day it was created.
 */
package com.app.api;

import com.app.Utils.ConfigMain;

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

public class CheckUserApi {
    /**
     * Formatted as yyyy-MM-dd by the constructor; Locale.US keeps the digits ASCII whatever the
     * device locale is.
     */
    String date = "";

    public CheckUserApi() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
    }

    /**
     * Returns the response body text whatever the HTTP status, or null if building, sending or
     * reading the request throws, after printing the stack trace.
     */
    public String userExitsApi() {
        String result = null;

        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "newsignin");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            nameValuePairs.add(new BasicNameValuePair("user_device_token", ConfigMain.IMEI_No));
            nameValuePairs.add(new BasicNameValuePair("current_date", date));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
