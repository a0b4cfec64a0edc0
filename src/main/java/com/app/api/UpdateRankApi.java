/*
 * Asks the userrank endpoint for the current user's rank and returns the reply body unparsed. It
 * posts the API key, the game id and the user id held at index 1 of ConfigMain.User.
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

public class UpdateRankApi {
    public String rankApi() {
        String result = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "userrank");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            nameValuePairs.add(new BasicNameValuePair("game_id", ConfigMain.game_id));
            // Read at call time, so the rank is requested for whoever ConfigMain.User holds then;
            // a null or too-short array throws and ends in a null result.
            nameValuePairs.add(new BasicNameValuePair("user_id", ConfigMain.User[1]));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            // The body is returned for any status code; only thrown exceptions produce null.
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
