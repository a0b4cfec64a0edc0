/*
 * Checks a user's account status by posting the API key and a caller-supplied user id to the
 * checkstatus endpoint, returning the raw reply text.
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

public class UserBandApi {

    /**
     * Unlike the rank and challenge calls, the id comes from the argument, not ConfigMain.User, so
     * any user id can be queried. Null is returned only if an exception is thrown; a non-success
     * status still yields its body.
     */
    public String checkStatusApi(String user_id) {
        String result = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "checkstatus");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("api_key", ConfigMain.APIKEY));
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
