/*
 * Uploads a profile edit as a multipart request to the edit endpoint: an optional image file plus
 * text parts for the profile fields. The user id is taken from element 1 of ConfigMain.User. The
 * whole reply body is returned as a string, or null when anything throws.
 */
package com.app.api;

import com.app.Utils.ConfigMain;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UpdateProfileApi {
    /**
     * type is the image subtype, so "jpeg" gives a file part typed image/jpeg. The body is
     * returned for any HTTP status.
     */
    public String updateProfileApi(String imagePath, String user_fullname, String user_age, String user_email, String user_country, String user_city, String user_state, String user_team, String type) {
        String result = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConfigMain.SERVERIP + "edit");
            MultipartEntity reqEntity = new MultipartEntity();

            // An empty path skips the image part entirely, so the profile can be edited without
            // uploading a picture. A null path throws NullPointerException here, which the catch
            // turns into a null result.
            if (!imagePath.equals("")) {
                FileBody bin = new FileBody(new File(imagePath), String.valueOf("image/" + type));
                reqEntity.addPart("user_profile_img", bin);
            }

            // api_key and user_age use StringBody without a charset, so they take the library
            // default; the other text parts are sent as UTF-8 to keep non-ASCII names and places
            // intact.
            reqEntity.addPart("api_key", new StringBody(ConfigMain.APIKEY));
            reqEntity.addPart("user_id", new StringBody(ConfigMain.User[1], Charset.forName("UTF-8")));
            reqEntity.addPart("user_fullname", new StringBody(user_fullname, Charset.forName("UTF-8")));
            reqEntity.addPart("user_age", new StringBody(user_age));
            reqEntity.addPart("user_email", new StringBody(user_email, Charset.forName("UTF-8")));
            reqEntity.addPart("user_country", new StringBody(user_country, Charset.forName("UTF-8")));
            reqEntity.addPart("user_city", new StringBody(user_city, Charset.forName("UTF-8")));
            reqEntity.addPart("user_state", new StringBody(user_state, Charset.forName("UTF-8")));
            reqEntity.addPart("user_team", new StringBody(user_team, Charset.forName("UTF-8")));

            httppost.setEntity(reqEntity);

            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }
}
