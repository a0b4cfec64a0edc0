/*
 * Fetches challenge data for the current user and returns the reply body as text. It posts the API
 * key, game id and the user id stored in ConfigMain.User to the challenges endpoint. The user id
 * is read from shared ConfigMain state rather than passed in, so that state must be filled before
 * the call.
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

public class UpdateChallengeApi {
    public String challengeApi() {
        String result = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "challenges");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            nameValuePairs.add(new BasicNameValuePair("game_id", ConfigMain.game_id));
            // The user id is element 1 of ConfigMain.User; if the array is null or has fewer than
            // two elements, the resulting exception is caught and null is returned.
            nameValuePairs.add(new BasicNameValuePair("user_id", ConfigMain.User[1]));

            // The form is encoded with the library default charset, as no charset is given.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);

            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
