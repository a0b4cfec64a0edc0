/*
 * Requests the country list by posting only the API key to the countries endpoint. The response
 * body comes back as a string, leaving all parsing to the caller.
 */
package com.app.api;

import com.app.Utils.ConfigMain;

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

public class CountryApi {

    /**
     * Returns null if any step throws, including an unreachable server; a non-success status still
     * returns its body.
     */
    public String countryApi() {
        String result = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "countries");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            // No charset is passed, so the form is encoded with the library default (ISO-8859-1 in
            // HttpClient 4.x).
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
