/*
 * Builds the player's account screen. It shows a greeting, how many of today's matches are left,
 * the current level, the player's rank and time, and a ranker list, and it leads either to playing
 * the next challenge or to the full ranking. onCreateView binds the views, starts
 * AsyncCheckSession and AsyncUpdateRanks when online, and checks a daily counter stored in
 * SharedPreferences ("CurrentDATE" and "CurrentLevel") against MAXLEAVEL. onResume calls setValue,
 * which fills the labels from controller and the preferences and posts two Handler loops: an
 * elapsed-time ticker for a challenge in progress, and a countdown to midnight that resets the
 * counter when the day changes. AsyncUpdateRanks refreshes the stored rankers and then calls
 * updateRank.
 */
package com.app.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.Utils.ConfigMain;
import com.app.Utils.Utility;
import com.app.api.UpdateRankApi;
import com.app.customView.CustomProgressDialog;
import com.app.customView.MyListView;
import com.app.enigmas.AsyncCheckSession;
import com.app.enigmas.AsyncUpdateChallenge;
import com.app.enigmas.MainActivity;
import com.app.enigmas.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.app.Utils.ConfigMain.CURRENTLEAVEL;
import static com.app.Utils.ConfigMain.MAXLEAVEL;
import static com.app.Utils.ConfigMain.TOTALCHALLENGES;
import static com.app.Utils.ConfigMain.User;
import static com.app.Utils.ConfigMain.controller;
import static com.app.Utils.ConfigMain.isContinuePlay;
import static com.app.Utils.ConfigMain.mTypeFaceLato;

/**
 * Registered with MainActivity as its back-press listener in onCreateView. doBack is empty, so
 * back presses delivered through that listener do nothing here.
 */
public class AccountFragment extends Fragment implements MainActivity.OnBackPressedListener {

    /**
     * Level of the first row in AllChallenges, or the total challenge count when no rows remain.
     * It is set in setValue and shown on the play button, in the dialog header and in the
     * elapsed-time label.
     */
    int level = 0;
    /**
     * Tip count of the first challenge row. In setValue, the values 1 to 3 add that many penalty
     * periods to the resumed timer.
     */
    int tipCount = 0;

    TextView btnAccountPlayGame, txtHeaderDone, lblAccountUsername, lblAccountTopRanking, btnRankList, lblAccountCurrentLevel, lblAccountRatingRanking, lblAccountTimeSpentSoFar, lblAccountMatchesAvaliable, lblAccountMain, lblAccountTimerReset, lblAccountGameName
            , tv_timespend_sofar
            ;
    ImageView imgHeaderBack;

    MyListView lv_rankers;
    /**
     * Preference store and one editor shared by every method and runnable here. Edits made through
     * editorr become visible through settings only after commit.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editorr;
    /**
     * Name of the private preference file that holds CurrentDATE, CurrentLevel, CurrentLevelNew,
     * user_id, user_name, LANGUAGE and isUpdateChallenge.
     */
    public static final String PREFS_NAME = "NEW_ENIGMAS_ANDROID";
    /**
     * Challenge rows from controller.getAllChallenges(). Only index 0 is ever read, for the keys
     * tipCount, challenge_level, continue_play and start_time. An empty list means no challenge is
     * left to play.
     */
    ArrayList<HashMap<String, String>> AllChallenges = new ArrayList<HashMap<String, String>>();
    /**
     * Ranker rows from controller.getAllRanker(). Index 0 supplies the rank and the time-spent
     * labels.
     */
    ArrayList<HashMap<String, String>> AllRanker = new ArrayList<HashMap<String, String>>();

    /**
     * str_punish holds User[18], parsed as penalty minutes per tip. str_totaltime1 is the last
     * elapsed string formatted by updateTimerThread, and dialogPlayGame reuses it.
     */
    String str_punish = "", str_totaltime1 = "";

    /**
     * Timer state: startTime is the uptime when the ticker was started, and timeSwapBuff is the
     * time already spent before that, penalties included. The other two fields are scratch values
     * that each tick recomputes.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Two separate handlers, so each loop can be removed without touching the other. Each is bound
     * to the Looper of the thread that constructs the fragment.
     */
    private Handler customHandler = new Handler(), customHandler_reset = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View vi = inflater.inflate(R.layout.account_layout, null);

        // load preference class for user set status.
        settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is kept for the fragment's lifetime. commit() writes synchronously, so later
        // getString calls see the new values.
        editorr = settings.edit();

        ((MainActivity) getActivity()).setOnBackPressedListener(this);

        txtHeaderDone = (TextView) vi.findViewById(R.id.txtHeaderDone);
        imgHeaderBack = (ImageView) vi.findViewById(R.id.imgHeaderBack);
        // The shared header is reused: the Done label is hidden, and the back image becomes a
        // settings icon.
        txtHeaderDone.setVisibility(View.INVISIBLE);
        imgHeaderBack.setImageResource(R.drawable.setting_icon);
        imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goto setting screen...
                startActivity(new Intent(getActivity(), SettingFragment.class));
            }
        });

        // The static flag is set before the task starts, so later views skip the session check
        // while ConfigMain.isCheckStatus stays true.
        if (Utility.isInternetAvailable(getActivity()) && !ConfigMain.isCheckStatus) {
            ConfigMain.isCheckStatus = true;
            // if device is connect to internet then check session.
            new AsyncCheckSession(getActivity()).execute();
        }

        // update ranks (both user and ranker)
        if (Utility.isInternetAvailable(getActivity())) {
            // The AsyncUpdateRanks constructor shows a non-cancelable progress dialog at once, so
            // the dialog appears before execute() runs.
            new AsyncUpdateRanks(getActivity()).execute();
        }

        lblAccountGameName = (TextView) vi.findViewById(R.id.lblAccountGameName);
        lblAccountGameName.setTypeface(mTypeFaceLato);

        lblAccountMain = (TextView) vi.findViewById(R.id.lblAccountMain);
        lblAccountUsername = (TextView) vi.findViewById(R.id.lblAccountUsername);
        lblAccountTopRanking = (TextView) vi.findViewById(R.id.lblAccountTopRanking);

        lblAccountMain.setTypeface(mTypeFaceLato, Typeface.BOLD);
        lblAccountUsername.setTypeface(mTypeFaceLato);
        lblAccountTopRanking.setTypeface(mTypeFaceLato, Typeface.BOLD);

        lblAccountCurrentLevel = (TextView) vi.findViewById(R.id.lblAccountCurrentLevel);
        lblAccountRatingRanking = (TextView) vi.findViewById(R.id.lblAccountRatingRanking);
        lblAccountTimeSpentSoFar = (TextView) vi.findViewById(R.id.lblAccountTimeSpentSoFar);
        lblAccountMatchesAvaliable = (TextView) vi.findViewById(R.id.lblAccountMatchesAvaliable);
        lblAccountTimerReset = (TextView) vi.findViewById(R.id.lblAccountTimerReset);
        tv_timespend_sofar = (TextView) vi.findViewById(R.id.tv_timespend_sofar);

        lblAccountCurrentLevel.setTypeface(mTypeFaceLato);
        lblAccountRatingRanking.setTypeface(mTypeFaceLato);
        lblAccountTimeSpentSoFar.setTypeface(mTypeFaceLato);
        lblAccountMatchesAvaliable.setTypeface(mTypeFaceLato);
        lblAccountTimerReset.setTypeface(mTypeFaceLato);
        tv_timespend_sofar.setTypeface(mTypeFaceLato);

        btnAccountPlayGame = (TextView) vi.findViewById(R.id.btnAccountPlayGame);
        btnRankList = (TextView) vi.findViewById(R.id.btnRankList);

        btnAccountPlayGame.setTypeface(mTypeFaceLato, Typeface.BOLD);
        btnRankList.setTypeface(mTypeFaceLato, Typeface.BOLD);

        lv_rankers = (MyListView) vi.findViewById(R.id.lv_rankers);

        // Loaded here so the play button's click handler and setValue can read the first challenge
        // row.
        AllChallenges = controller.getAllChallenges();



        // Daily gate. The date is compared as a yyyyMMdd string. On the same day, the reset label
        // appears once CurrentLevel has reached MAXLEAVEL. On a new day, or on first use, the date
        // is stored and the counter is reset before the check. A missing key makes getString
        // return null, and the .toString() call throws; the catch below swallows it and the label
        // stays hidden.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date(System.currentTimeMillis());
            String Newdate = dateFormat.format(date);
            if (settings.contains("CurrentDATE")) {
                if (Newdate.equalsIgnoreCase(settings.getString("CurrentDATE", null).toString())) {
                    if (MAXLEAVEL <= Integer.parseInt(settings.getString("CurrentLevel", null).toString())) {
                        // Example: MAXLEAVEL 5 and a stored CurrentLevel of "5" means the daily
                        // limit is reached, so the countdown to reset is shown.
                        lblAccountTimerReset.setVisibility(View.VISIBLE);

                    }
                } else {

                    // Staged edits are not visible through settings until the commit below, so the
                    // comparison that follows still reads the previously stored date.
                    editorr.putString("CurrentDATE", Newdate);
                    if (Newdate.equalsIgnoreCase(settings.getString("CurrentDATE", null).toString())) {
                        if (settings.getString("CurrentLevelNew", null).equals("0")) {
                            editorr.putString("CurrentLevel", "0");
                        } else {
                            editorr.putString("CurrentLevel", settings.getString("CurrentLevelNew", null));
                        }
                    } else {
                        editorr.putString("CurrentLevel", "0");
                    }
                    // Date and counter are written together before the check below reads them
                    // back.
                    editorr.commit();

                    // After the commit the dates match, so the label shows only if the counter
                    // just stored is still at or above MAXLEAVEL.
                    if (Newdate.equalsIgnoreCase(settings.getString("CurrentDATE", null).toString())) {
                        if (MAXLEAVEL <= Integer.parseInt(settings.getString("CurrentLevel", null).toString())) {
                            lblAccountTimerReset.setVisibility(View.VISIBLE);

                        }
                    }
                }
            } else {

                // First use on this device. CurrentLevel is seeded from CurrentLevelNew. If
                // CurrentLevelNew is absent, the .equals call throws, the catch swallows it, and
                // nothing is committed.
                editorr.putString("CurrentDATE", Newdate);
                if (settings.getString("CurrentLevelNew", null).equals("0")) {
                    editorr.putString("CurrentLevel", "0");
                } else {
                    editorr.putString("CurrentLevel", settings.getString("CurrentLevelNew", null));
                }

                editorr.commit();

                if (Newdate.equalsIgnoreCase(settings.getString("CurrentDATE", null).toString())) {
                    if (MAXLEAVEL <= Integer.parseInt(settings.getString("CurrentLevel", null).toString())) {
                        lblAccountTimerReset.setVisibility(View.VISIBLE);

                    }
                }
            }
        } catch (Exception ex) {

        }

        // Play game button...
        btnAccountPlayGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no challenge rows the click does nothing; setValue has already changed the
                // button text to the finished message in that case.
                int size = AllChallenges.size();
                try {
                    if (size > 0) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        Date date = new Date(System.currentTimeMillis());
                        String Newdate = dateFormat.format(date);
                        if (settings.contains("CurrentDATE")) {
                            if (Newdate.equalsIgnoreCase(settings.getString("CurrentDATE", null).toString())) {
                                // Example: MAXLEAVEL 5 and CurrentLevel "3" gives 5 > 3, so the
                                // start dialog opens. With "5", the limit alert is shown instead.
                                if (MAXLEAVEL > Integer.parseInt(settings.getString("CurrentLevel", null).toString())) {
                                    dialogPlayGame();
                                } else {
                                    // The HTML message puts User[0] in bold and User[19] in
                                    // brackets. dialogAlert renders it with Html.fromHtml.
                                    String alertMessage = "<b>" + User[0] + ", </b>" + getResources().getString(R.string.youhaverechedthe_maximum) + "(" + User[19] + "). " + getResources().getString(R.string.youhaverechedthe_maximum_) + "!";
                                    dialogAlert(alertMessage);
                                }
                            } else {
                                // The first press on a new day resets the counter to "0" and then
                                // allows play.
                                editorr.putString("CurrentDATE", Newdate);
                                editorr.putString("CurrentLevel", "0");
                                editorr.commit();
                                dialogPlayGame();
                            }
                        } else {
                            // No date stored yet: the counter is initialised the same way as on a
                            // new day.
                            editorr.putString("CurrentDATE", Newdate);
                            editorr.putString("CurrentLevel", "0");
                            editorr.commit();
                            dialogPlayGame();
                        }
                    }
                } catch (Exception ex) {

                }

            }
        });

        btnRankList.setVisibility(View.VISIBLE);
        btnRankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The full ranking needs a connection. The screen is launched through an Intent,
                // and MainActivity.activity is finished behind it.
                if (Utility.isInternetAvailable(getActivity())) {
                    startActivity(new Intent(getActivity(), FullRankingWebViewFragment.class));
                    MainActivity.activity.finish();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Reloads the rows from controller, replacing the list object read earlier in this method.
        AllChallenges.clear();
        AllChallenges = controller.getAllChallenges();

        return vi;
    }

    // elapsed-time counter for the challenge in progress...
    public Runnable updateTimerThread = new Runnable() {
        // Elapsed time equals timeSwapBuff plus the uptime passed since startTime. It is split
        // into days, hours, minutes and seconds. Example: 90,061,000 ms gives 1 day (86,400,000),
        // leaving 3,661,000, which gives 1 hour, leaving 61,000, which gives 1 minute and 1
        // second, so the text is "1D 1:1:01". Only the seconds are zero-padded.
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = updatedTime / daysInMilli;
            updatedTime = updatedTime % daysInMilli;
            long elapsedHours = updatedTime / hoursInMilli;
            updatedTime = updatedTime % hoursInMilli;
            long elapsedMinutes = updatedTime / minutesInMilli;
            updatedTime = updatedTime % minutesInMilli;
            long elapsedSeconds = updatedTime / secondsInMilli;

            str_totaltime1 = "" + elapsedDays + "D " + elapsedHours + ":"
                    + elapsedMinutes + ":"
                    + String.format("%02d", elapsedSeconds);

            // getResources() needs the fragment to be attached. The ticker must therefore be
            // removed in onDestroy.
            tv_timespend_sofar.setText(getResources().getString(R.string.spentsofar) + " " + String.valueOf(level)
                    + " : "
                    + str_totaltime1);

            // Zero delay reposts the runnable as soon as the message queue reaches it again, so
            // the label refreshes continuously until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);

        }
    };

    /**
     * Countdown to local midnight. It formats the current time, builds the same day's "00:00:00"
     * string, parses both and takes the difference. Example: at 14:25, diffHours is 14 and
     * diffMinutes is 25, so the label reads 9H35M. It then checks whether the day has changed
     * while the limit label is visible. It reschedules itself every 40 seconds.
     */
    public Runnable updateTimerThreadReset = new Runnable() {
        public void run() {

            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dates = df.format(c.getTime());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String oldst_date = dates.split(" ")[0].toString() + " 00:00:00";
                Date d1 = format.parse(oldst_date);

                long diff = format.parse(dates).getTime() - d1.getTime();

                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;

                long hours = 23 - diffHours;
                long minit = 60 - diffMinutes;

                // Debug log of the two computed countdown parts.
                Log.e("", " hours1: " + hours + " diffMinutes: " + minit);
                lblAccountTimerReset.setText(getResources().getString(R.string.timer_reset) + " " + (23 - (diffHours)) + "H" + (60 - (diffMinutes)) + "M"
                );
            } catch (Exception ex) {
                // If parsing fails, the runnable is rescheduled and this pass skips the day-change
                // check.
                ex.printStackTrace();
                customHandler_reset.removeCallbacks(updateTimerThreadReset);
                customHandler_reset.postDelayed(this, 40000);
                return;
            }

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date(System.currentTimeMillis());
                String Newdate = dateFormat.format(date);

                // A new day only triggers a reset here while the limit label is visible, that is,
                // while the player was blocked.
                if (settings.contains("CurrentDATE")) {

                    if (!Newdate.equalsIgnoreCase(settings.getString("CurrentDATE", null).toString()) && lblAccountTimerReset.getVisibility() == View.VISIBLE) {
                        // Resets the counter and hides the countdown. setValue then rewrites every
                        // label and posts this runnable again at zero delay.
                        editorr.putString("CurrentDATE", Newdate);
                        editorr.putString("CurrentLevel", "0");
                        editorr.commit();

                        lblAccountTimerReset.setVisibility(View.GONE);
                        setValue();
                    }
                }

            } catch (Exception ex) {

            }

            // Removing pending copies before reposting keeps at most one instance queued, even
            // though setValue also posts this runnable.
            customHandler_reset.removeCallbacks(updateTimerThreadReset);
            customHandler_reset.postDelayed(this, 40000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Labels are rebuilt on every resume. This also picks up changes written while another
        // screen was in front.
        setValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both loops repost themselves indefinitely. Removing them here stops further ticks that
        // would touch views and resources after the fragment is destroyed.
        customHandler.removeCallbacks(updateTimerThread);
        customHandler_reset.removeCallbacks(updateTimerThreadReset);
    }

    @Override
    public void doBack() {
    }

    /**
     * Fetches ranking data from UpdateRankApi off the UI thread, then on the UI thread stores the
     * challenge-update flag, replaces the ranker data, updates the logged user's figures and
     * refreshes the screen. The constructor shows the progress dialog, and onPostExecute always
     * dismisses it.
     */
    public class AsyncUpdateRanks extends AsyncTask<Void, Void, String> {
        Activity ctx;
        CustomProgressDialog dialog;

        public AsyncUpdateRanks(Activity ctx) {
            this.ctx = ctx;

            // show loadin dialog box.
            dialog = new CustomProgressDialog(ctx);
            // The window feature is requested before show(), which Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the API call throws, so onPostExecute skips parsing and only dismisses
            // the dialog.
            String s = null;
            try {
                UpdateRankApi updateRank = new UpdateRankApi();
                s = updateRank.rankApi();
            } catch (Exception ex) {

            }
            return s;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Expected shape: an object with "status" and "result". The first element of "result"
            // holds "gameranker" and "challenge_updated". Both "result" and "gameranker" are read
            // as strings and parsed again. Any missing key throws, and the empty catch skips the
            // rest.
            if (result != null) {
                try {
                    JSONObject jResult = new JSONObject(result);

                    if (jResult.getString("status").toString().equalsIgnoreCase("success")) {
                        JSONObject jObjRank = new JSONArray(jResult.getString("result")).getJSONObject(0);
                        JSONArray jArrayRankers = new JSONArray(jObjRank.getString("gameranker"));

                        // The flag is stored as text. "1" starts AsyncUpdateChallenge, but only
                        // when setValue has not marked a challenge as in progress through
                        // isContinuePlay.
                        String isUpdateChallenge = jObjRank.getString("challenge_updated");

                        // check if is challenge is being updating. then refresh game.
                        editorr.putString("isUpdateChallenge", "" + isUpdateChallenge);
                        editorr.commit();

                        // call challenge services.
                        if (isUpdateChallenge.equals("1") && !isContinuePlay) {
                            new AsyncUpdateChallenge(ctx).execute();
                        }


                        // The in-memory list and the local ranker table are both cleared before
                        // being refilled from this response.
                        ConfigMain.Rankers = new ArrayList<>();

                        // delete all previos ranker store in sqlite.
                        controller.deleteAllRanker();

                        for (int i = 0; i < jArrayRankers.length(); i++) {

                            Map<String, String> rank = new HashMap<String, String>();

                            // Server keys are mapped to the key names the rest of the app reads
                            // (UsersNickname, UsersRank and so on).
                            rank.put("UsersNickname", jArrayRankers.getJSONObject(i).getString("user_name").toString());
                            rank.put("UsersSpentLevel", jArrayRankers.getJSONObject(i).getString("userspentlevel").toString());
                            rank.put("UsersSpentTime", jArrayRankers.getJSONObject(i).getString("userspenttime").toString());
                            rank.put("UsersRank", jArrayRankers.getJSONObject(i).getString("user_rank").toString());
                            rank.put("UsersID", jArrayRankers.getJSONObject(i).getString("user_id").toString());

                            // for save facebook and twitter values.
                            rank.put("user_profile_img", jArrayRankers.getJSONObject(i).getString("user_profile_img").toString());
                            rank.put("user_facebook_account", jArrayRankers.getJSONObject(i).getString("user_facebook_account").toString());
                            rank.put("user_twitter_account", jArrayRankers.getJSONObject(i).getString("user_twitter_account").toString());


                            // first check if rank belongs logged user...
                            if (settings.getString("user_id", null).equals(jArrayRankers.getJSONObject(i).getString("user_id").toString())) {
                                // if user belongs to loggedin then always assign to user variable.
                                // UsersSpentLevel
                                User[3] = jArrayRankers.getJSONObject(i).getString("userspentlevel");
                                // UsersRank
                                User[4] = jArrayRankers.getJSONObject(i).getString("user_rank");
                                // UsersSpentTime
                                User[5] = jArrayRankers.getJSONObject(i).getString("userspenttime");

                                // store the logged user's ranker data.
                                controller.insertRankerStatus(
                                        jArrayRankers.getJSONObject(i).getString("user_email").toString(),
                                        jArrayRankers.getJSONObject(i).getString("user_id").toString(),
                                        jArrayRankers.getJSONObject(i).getString("user_name").toString(),
                                        jArrayRankers.getJSONObject(i).getString("user_rank").toString(),
                                        jArrayRankers.getJSONObject(i).getString("userspentlevel").toString(),
                                        jArrayRankers.getJSONObject(i).getString("userspenttime").toString(),
                                        ConfigMain.USER_IMAGEURL + jArrayRankers.getJSONObject(i).getString("user_profile_img").toString()

                                );
                            }

                            // Every entry goes into ConfigMain.Rankers. Only the entry whose
                            // user_id matches the stored user_id also sets User[3], User[4] and
                            // User[5], and it is saved through insertRankerStatus with
                            // USER_IMAGEURL prefixed to its image name.
                            ConfigMain.Rankers.add(rank);
                        }


                        // Persists the refreshed User array and ranker list through
                        // Utility.setShareValues before the labels are redrawn.
                        Utility.setShareValues(ctx, ConfigMain.User, ConfigMain.Rankers);

                        // also update rank in screen.
                        updateRank();
                    }
                } catch (Exception ex) {

                }
            }

            // Reached whether the result was null, parsed, or failed, so the blocking dialog is
            // always closed.
            dialog.dismiss();
        }
    }

    /**
     * Fills every account label from preferences, controller and ConfigMain. It sets level,
     * tipCount, TOTALCHALLENGES and isContinuePlay, and starts the timers. Any exception in the
     * main block returns early, and the rank section then stays unset.
     */
    public void setValue() {


        try {
            // If user_name is missing, .toString() throws and the early return below skips all
            // remaining labels.
            String sourceString = getResources().getString(R.string.hello) + " " + "<b>" + settings.getString("user_name", null).toString() + "</b>" + "!";
            lblAccountUsername.setText(Html.fromHtml(sourceString));

            lblAccountGameName.setText(getResources().getString(R.string.total_challenges) + ": " + controller.getAllDataLenght());

            if (AllChallenges.size() > 0) {
                // Both values come from the first challenge row, which is taken as the next
                // challenge to play.
                tipCount = Integer.parseInt(AllChallenges.get(0).get("tipCount").toString());

                level = Integer.parseInt(AllChallenges.get(0).get("challenge_level").toString());
            } else {
                // With no rows left, level becomes the total challenge count, which the finished
                // branch below displays.
                level = Integer.parseInt(controller.getAllDataLenght());
            }

            TOTALCHALLENGES = Integer.parseInt(controller.getAllDataLenght());


            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date(System.currentTimeMillis());
            String Newdate = dateFormat.format(date);

            if (settings.contains("CurrentDATE")) {

                String str_mylastlevel = settings.getString("CurrentLevel", null).toString();

                if (Newdate.equalsIgnoreCase(settings.getString("CurrentDATE", null).toString())) {

                    // Example: MAXLEAVEL 5 and CurrentLevel "2" reads "3 of 5" matches available.
                    if (MAXLEAVEL > Integer.parseInt(settings.getString("CurrentLevel", null).toString())) {
                        lblAccountMatchesAvaliable.setText(getResources().getString(R.string.match_avaliable) + " " +
                                (MAXLEAVEL - Integer.parseInt(settings.getString("CurrentLevel", null).toString())) + " " + getResources().getString(R.string.of) + " " + MAXLEAVEL
                        );

                    } else {

                        try {
                            // At or above the limit, zero matches are shown instead of a negative
                            // number.
                            lblAccountMatchesAvaliable.setText(getResources().getString(R.string.match_avaliable) + " 0 " + getResources().getString(R.string.of) + " " + MAXLEAVEL);
                        } catch (Exception ex11) {

                        }
                    }
                } else {

                    // On a new day the stored counter is shown unchanged. The play button and the
                    // reset runnable are what set it back to "0".
                    lblAccountMatchesAvaliable.setText(getResources().getString(R.string.match_avaliable) + " " +
                            (MAXLEAVEL - Integer.parseInt(settings.getString("CurrentLevel", null).toString())) + " " + getResources().getString(R.string.of) + " " + MAXLEAVEL
                    );


                }
            } else {
                // With no stored date, the static CURRENTLEAVEL is used instead of the preference.
                lblAccountMatchesAvaliable.setText(getResources().getString(R.string.match_avaliable) +
                        " " + (MAXLEAVEL - CURRENTLEAVEL) + " " + getResources().getString(R.string.of) + " " + MAXLEAVEL
                );
            }


            // reset timer....
            customHandler_reset.postDelayed(updateTimerThreadReset, 0);

            // Read as a decimal count of penalty minutes per tip in the timer setup below. A
            // non-numeric value throws there, the catch swallows it, and the tip penalty is left
            // out.
            str_punish = User[18];

            try {
                // Shows level minus one while challenges remain. The finished branch below
                // overwrites this with level itself.
                lblAccountCurrentLevel.setText(getResources().getString(R.string.current_level) + " " + String.valueOf(level - 1));
            } catch (Exception ex) {

            }

            if (AllChallenges.size() > 0) {

                // "yes" marks a challenge already started. The button switches to continue, and
                // the elapsed timer resumes from its stored start_time.
                if (AllChallenges.get(0).get("continue_play").toString().equals("yes")) {
                    btnAccountPlayGame.setText(getResources().getString(R.string.continue_play));
                    isContinuePlay = true;

                    tv_timespend_sofar.setVisibility(View.VISIBLE);
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy hh:mm:ss a");
                        Calendar cal = Calendar.getInstance();

                        // Both times use the pattern "dd/M/yyyy hh:mm:ss a". The current time is
                        // formatted and parsed back so that both sides have the same precision
                        // before Utility.printDifference is applied.
                        Date date1 = simpleDateFormat.parse(AllChallenges.get(0).get("start_time").toString());
                        Date date2 = simpleDateFormat.parse(simpleDateFormat.format(cal.getTime()));

                        startTime = SystemClock.uptimeMillis();
                        timeSwapBuff = Utility.printDifference(date1, date2);

                        // Penalty equals tipCount times str_punish minutes, in ms. Example:
                        // str_punish "5" and tipCount 2 gives 5 × 2 × 60000 = 600,000 ms added.
                        // Other tip counts add nothing.
                        if (tipCount == 1) {
                            timeSwapBuff = timeSwapBuff + ((Integer.parseInt(str_punish) * 1) * 60000);
                        } else if (tipCount == 2) {
                            timeSwapBuff = timeSwapBuff + ((Integer.parseInt(str_punish) * 2) * 60000);
                        } else if (tipCount == 3) {
                            timeSwapBuff = timeSwapBuff + ((Integer.parseInt(str_punish) * 3) * 60000);
                        }
                    } catch (Exception ex) {

                    }

                    // Starts the ticker that redraws tv_timespend_sofar and keeps str_totaltime1
                    // current for dialogPlayGame.
                    customHandler.postDelayed(updateTimerThread, 0);
                } else {
                    tv_timespend_sofar.setVisibility(View.GONE);

                    try {
                        btnAccountPlayGame.setText(getResources().getString(R.string.play_level) + " " + level);
                        // No challenge is in progress, so a challenge update triggered by
                        // AsyncUpdateRanks may run.
                        isContinuePlay = false;
                    } catch (Exception ex) {
                    }
                }
                lblAccountMatchesAvaliable.setVisibility(View.VISIBLE);
            } else {

                // Every challenge is done: both the match allowance and the elapsed timer are
                // hidden.
                tv_timespend_sofar.setVisibility(View.GONE);

                lblAccountMatchesAvaliable.setVisibility(View.GONE);

                try {
                    lblAccountCurrentLevel.setText(getResources().getString(R.string.current_level) + " " + String.valueOf(level));

                    btnAccountPlayGame.setText(Html.fromHtml(getResources().getString(R.string.game_finish) + " " + "&#9786;"));

                    isContinuePlay = false;
                } catch (Exception ex) {

                }


            }


            lblAccountMain.setText(getResources().getString(R.string.acount));
            btnRankList.setText(getResources().getString(R.string.check_ranking));
            lblAccountTopRanking.setText(getResources().getString(R.string.top_ranking));

            // Loaded inside the main try, so a failure earlier in this method leaves the previous
            // rows in place.
            AllRanker = controller.getAllRanker();

        } catch (Exception ex) {


            return;
        }


        try {
            // A new adapter is set on each call, so the list is rebuilt from scratch.
            RankAdapter RankAdapter1 = new RankAdapter(getActivity());
            lv_rankers.setAdapter(RankAdapter1);
        } catch (Exception ex) {

        }

        try {

            // Only the first ranker row feeds these labels. With no rows, the rank reads 0 and the
            // time label is hidden.
            if (AllRanker.size() > 0) {
                lblAccountRatingRanking.setText(getResources().getString(R.string.rating_ranking) + " " + AllRanker.get(0).get("UsersRank").toString());
                lblAccountTimeSpentSoFar.setVisibility(View.VISIBLE);
                String t = getResources().getString(R.string.time_spent_so_far) + " " + AllRanker.get(0).get("UsersSpentTime").toString();
                // Uppercases every lowercase d in the built string. For example, a time value "2d
                // 3:04" is shown as "2D 3:04".
                t = t.replaceAll("d", "D");
                lblAccountTimeSpentSoFar.setText(t
                );
            } else {
                lblAccountRatingRanking.setText(getResources().getString(R.string.rating_ranking) + " 0");
                lblAccountTimeSpentSoFar.setVisibility(View.GONE);
            }

        } catch (Exception ex) {


        }


    }

    /**
     * Redraws only the ranking part of the screen after AsyncUpdateRanks has stored new data. The
     * steps match the tail of setValue.
     */
    public void updateRank() {

        try {
            AllRanker = controller.getAllRanker();
        } catch (Exception ex) {


            return;
        }

        try {
            RankAdapter RankAdapter1 = new RankAdapter(getActivity());
            lv_rankers.setAdapter(RankAdapter1);
        } catch (Exception ex) {

        }

        try {

            if (AllRanker.size() > 0) {
                lblAccountRatingRanking.setText(getResources().getString(R.string.rating_ranking) + " " + AllRanker.get(0).get("UsersRank").toString());
                lblAccountTimeSpentSoFar.setVisibility(View.VISIBLE);
                String t = getResources().getString(R.string.time_spent_so_far) + " " + AllRanker.get(0).get("UsersSpentTime").toString();
                t = t.replaceAll("d", "D");
                lblAccountTimeSpentSoFar.setText(t
                );
            } else {
                lblAccountRatingRanking.setText(getResources().getString(R.string.rating_ranking) + " 0");
                lblAccountTimeSpentSoFar.setVisibility(View.GONE);
            }

        } catch (Exception ex) {


        }


    }

    // Alert dialog for allow to start a new game...
    public void dialogPlayGame() {
        // custom dialog
        final Dialog d = new Dialog(getActivity());
        // Builds and shows the start-or-continue dialog from the dialog_game layout. OK opens
        // PlayGameFragment; Cancel only closes the dialog.
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The attributes are read and written back without change.
        window.setAttributes(wlp);

        // hide the background of dialog.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Must run before setContentView; Android rejects feature requests once content has been
        // added.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.dialog_game);

        // Not cancelable, so only the two buttons close the dialog.
        d.setCancelable(false);

        TextView lblDialogGameHeader = (TextView) d.findViewById(R.id.lblDialogGameHeader),
                lblDialogGameHeaderName = (TextView) d.findViewById(R.id.lblDialogGameHeaderName),
                lblDialogGameDetail = (TextView) d.findViewById(R.id.lblDialogGameDetail);

        lblDialogGameHeader.setTypeface(mTypeFaceLato);
        lblDialogGameHeaderName.setTypeface(mTypeFaceLato, Typeface.BOLD);
        lblDialogGameDetail.setTypeface(mTypeFaceLato);

        lblDialogGameHeader.setBackgroundColor(Color.parseColor("#eed87f")
        );
        lblDialogGameHeader.setText(getResources().getString(R.string.level) + " " + level);
        lblDialogGameHeaderName.setText(getResources().getString(R.string.remember));
        lblDialogGameDetail.setText(getResources().getString(R.string.start_game_message));

        try {


            // When continuing, the detail text embeds str_totaltime1, the last elapsed value the
            // ticker formatted. PT, EN and ES use the same resource strings. Any other language
            // keeps the default message. A missing LANGUAGE throws, is caught, and the default
            // stays too.
            if (AllChallenges.get(0).get("continue_play").toString().equals("yes")) {
                if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("PT")) {
                    lblDialogGameDetail.setText(
                            getResources().getString(R.string.yourtimewillstartin) +
                                    str_totaltime1 +
                                    getResources().getString(R.string.yourtimewillstartin_)
                    );
                } else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("EN")) {
                    lblDialogGameDetail.setText(
                            getResources().getString(R.string.yourtimewillstartin) +
                                    str_totaltime1 +
                                    getResources().getString(R.string.yourtimewillstartin_)
                    );
                } else if (settings.getString("LANGUAGE", null).toString().equalsIgnoreCase("ES")) {
                    lblDialogGameDetail.setText(
                            getResources().getString(R.string.yourtimewillstartin) +
                                    str_totaltime1 +
                                    getResources().getString(R.string.yourtimewillstartin_)
                    );
                }

            }
        } catch (Exception ex) {

        }

        TextView
                btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel),
                btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);

        btnAccountDialogCancel.setTypeface(mTypeFaceLato, Typeface.BOLD);
        btnAccountDialogOk.setTypeface(mTypeFaceLato, Typeface.BOLD);


        btnAccountDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        btnAccountDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();

                // The play screen is started through an Intent, and MainActivity.activity is
                // finished, so the current host activity closes behind it.
                startActivity(new Intent(getActivity(), PlayGameFragment.class));
                MainActivity.activity.finish();
            }
        });

        d.show();
    }

    /**
     * One-button alert that reuses the dialog_game layout. It hides the header, the header name
     * and Cancel, and renders the message as HTML. OK only dismisses the dialog.
     */
    public void dialogAlert(String message) {
        // custom dialog
        final Dialog d = new Dialog(getActivity());
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setAttributes(wlp);

        // hide the background of dialog.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.dialog_game);

        d.setCancelable(false);

        TextView lblDialogGameHeader = (TextView) d.findViewById(R.id.lblDialogGameHeader),
                lblDialogGameHeaderName = (TextView) d.findViewById(R.id.lblDialogGameHeaderName),
                lblDialogGameDetail = (TextView) d.findViewById(R.id.lblDialogGameDetail);

        lblDialogGameHeader.setTypeface(mTypeFaceLato);
        lblDialogGameHeaderName.setTypeface(mTypeFaceLato, Typeface.BOLD);
        lblDialogGameDetail.setTypeface(mTypeFaceLato);

        lblDialogGameHeader.setBackgroundColor(Color.parseColor("#ef9191")
        );
        // Both header views are hidden, so only the message and OK remain visible.
        lblDialogGameHeader.setVisibility(View.GONE);
        lblDialogGameHeaderName.setVisibility(View.GONE);
        lblDialogGameDetail.setText(Html.fromHtml(message));

        TextView
                btnAccountDialogCancel = (TextView) d.findViewById(R.id.btnAccountDialogCancel),
                btnAccountDialogOk = (TextView) d.findViewById(R.id.btnAccountDialogOk);

        // Hidden, so the listener attached to it below is never reached from the screen.
        btnAccountDialogCancel.setVisibility(View.GONE);
        btnAccountDialogCancel.setTypeface(mTypeFaceLato, Typeface.BOLD);
        btnAccountDialogOk.setTypeface(mTypeFaceLato, Typeface.BOLD);


        btnAccountDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // Closing the dialog is the only action. No preferences or game state change.
        btnAccountDialogOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

}
