/*
 * Holds the app-wide shared state as public static fields: the server endpoints and API key, the
 * signed-in user's profile strings, level and challenge counters, the shared font and the database
 * controller. Screens read and write these fields directly, so their values last only while the
 * process lives. At startup the framework calls attachBaseContext before onCreate, so MultiDex is
 * installed before onCreate loads the font, starts the Facebook SDK and Crashlytics and reports
 * the user identity. The Analytics tracker is built lazily on first request.
 */
package com.app.Utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.app.enigmas.DBController;
import com.app.enigmas.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigMain extends Application {

     public static String SERVERIP = "http://game-server.example/api/users/";
     public static String GAME_IMAGEURL = "http://game-server.example/uploads/challenges/";
    public static String GAME_IMAGEURLCROP = "http://game-server.example/uploads/challenges/crop/";
    public static String USER_IMAGEURL = "http://game-server.example/uploads/users/";
    public static String TEAM_IMAGEURL = "http://game-server.example/uploads/teams/";
    public static String APIKEY = "YOUR_API_KEY";

    /**
     * Fixed game identifier kept as a string, ready to be sent as a request parameter.
     */
    public static String game_id = "1";

    /**
     * All user profile fields start empty and stay empty until other code assigns them, so readers
     * must treat "" as "no user loaded".
     */
    public static String user_id = "";
    public static String user_name = "";
    public static String user_email = "";
    public static String user_country = "";
    public static String user_city = "";
    public static String user_state = "";
    public static String user_age = "";
    public static String user_team = "";
    public static String user_profile_img = "";
    public static String user_facebook_account = "";
    public static String user_twitter_account = "";
    public static String user_islogin = "";
    public static String country_name = "";
    public static int TOTALCHALLENGES=0;
    public static int tip=0;

    public static int CURRENTLEAVEL=0;
    public static int TODAYCURRENTLEAVEL=0;

    public static Typeface mTypeFaceLato = null;
    public static String ipAddress = "";

    public static List TipArrayList = new ArrayList();
    public static DBController controller;
    public static String[] User ;
    public static String[] Usersignin ;
    public static int count =0;
    public static List<Map<String, String>> Rankers = new ArrayList<>();

    //======================max leavel
    public static int MAXLEAVEL=2;
    public static String IMEI_No = "";

    public static boolean isContinuePlay = false;
    public static boolean isBGUpload = false;
    public static ArrayList<HashMap<String, String>> AllChallengesPass = new ArrayList<HashMap<String, String>>();
    public static boolean isCheckStatus=false;
    private Tracker mTracker;

    /**
     * Synchronized so two threads asking at the same moment cannot each build a tracker; the first
     * call creates it from the global_tracker XML config and every later call returns that same
     * instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once here and shared through the static field, so any screen that reads
        // mTypeFaceLato before this point gets null.
        mTypeFaceLato = Typeface.createFromAsset(getAssets(),
                "Lato-Regular.ttf");

                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(this);
                AppEventsLogger.activateApp(this);
                // Enabling Crashlytics (Fabric)
                Fabric.with(this, new Crashlytics());

                // When onCreate runs, the user fields still hold their initial empty values;
                // logUser is public static so it can be called again after they are filled to
                // update what Crashlytics reports.
                logUser();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes from
        // the secondary dex files loadable before any startup code touches them.
        MultiDex.install(this);
    }



    /**
     * Set tracking information for Crashlytics
     */
    public static void logUser() {
        // Sends whatever the static fields hold when called, so a call made before sign-in reports
        // empty strings.
        Crashlytics.setUserIdentifier(user_id);
        Crashlytics.setUserEmail(user_email);
        Crashlytics.setUserName(user_name);
    }


}
