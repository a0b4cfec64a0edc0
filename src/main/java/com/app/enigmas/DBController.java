/*
 * Keeps a local SQLite store for the game: challenge rows with texts in several languages and
 * per-attempt timing, a ranking list, teams, cities and states. Rows go in through insert methods
 * that each open the writable database, add one row and close it. Reads turn cursor rows into
 * HashMaps keyed by column name, or into UserBean objects and string arrays. Readers pick columns
 * by position, so they depend on the column order in the CREATE statements. Challenge queries are
 * scoped to the game id held in ConfigMain.game_id, and progress is saved by update methods that
 * address one row by its primary key plus its challenge_level.
 */
package com.app.enigmas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.Utils.ConfigMain;
import com.app.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Apart from the auto-assigned key, every column this helper creates is TEXT, so numbers and flags
 * are stored and read back as strings.
 */
public class DBController extends SQLiteOpenHelper {

    /**
     * Opens the database file "new_enigmassdatabase" at schema version 1 with the default cursor
     * factory. SQLiteOpenHelper creates the file lazily on the first getWritableDatabase call, and
     * onCreate runs at that point.
     */
    public DBController(Context applicationcontext) {
        super(applicationcontext, "new_enigmassdatabase", null, 1);
    }

    /**
     * Runs once, when the database file does not yet exist, and builds all five tables in one
     * pass. Each table starts with productprimaryId INTEGER PRIMARY KEY, which SQLite treats as
     * the rowid, so inserts that leave it out get the next number automatically.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;

        // The column order here fixes the cursor indexes the read methods use: productprimaryId is
        // 0, challenge_id 1, Games_GamesID 2, and so on up to challenge_caption_es at 37.
        // Inserting, removing or reordering a column shifts every later index in
        // getAllChallengesPass, getAllChallengesData and getAllChallenges.
        query = " CREATE TABLE AllChallenges ( productprimaryId INTEGER PRIMARY KEY, challenge_id TEXT,"
                + "Games_GamesID TEXT, challenge_level TEXT, challenge_title_en TEXT, challenge_title_pt TEXT, challenge_title_sp TEXT,"
                + "challenge_answer_en TEXT, challenge_answer_pt TEXT, challenge_answer_sp TEXT, challenge_subtitle_en TEXT,"
                + "challenge_subtitle_pt TEXT,challenge_subtitle_sp TEXT,"
                + "challenge_tip1_en TEXT,challenge_tip1_pt TEXT,challenge_tip1_sp TEXT,"
                + " challenge_tip2_en TEXT, challenge_tip2_pt TEXT, challenge_tip2_sp TEXT,"
                + " challenge_tip3_en TEXT, challenge_tip3_pt TEXT, challenge_tip3_sp TEXT,"
                + " challenge_image TEXT, level_pass TEXT, start_time TEXT,"
                + " end_time TEXT, diff_time TEXT, continue_play TEXT, start_date TEXT, end_date TEXT,"
                + " differ TEXT, upload TEXT, tipCount TEXT, total_tips TEXT, ip_address TEXT,"
                + " challenge_caption_en TEXT, challenge_caption_pt TEXT, challenge_caption_es TEXT)";

        database.execSQL(query);

        // getAllRanker reads this table by indexes 0 to 7 in exactly this order, from
        // productprimaryId to user_profile_img.
        query = "CREATE TABLE gamerankerstatus  ( productprimaryId INTEGER PRIMARY KEY, UsersEmail TEXT, UsersID TEXT,"
                + " UsersNickname TEXT, UsersRank TEXT, UsersSpentLevel TEXT,"
                + "UsersSpentTime TEXT, user_profile_img TEXT)";
        database.execSQL(query);

        // getAllTeamsDetail reads columns 1 to 5 of this table by position, skipping the key at 0.
        query = "CREATE TABLE teams  ( productprimaryId INTEGER PRIMARY KEY, team_id TEXT,"
                + " team_name_en TEXT, team_name_pt TEXT, team_name_sp TEXT, team_image TEXT)";
        database.execSQL(query);

        // The city and state tables share one shape: key, id text, name text. The name at index 2
        // is what getAllCitys and getAllStates return.
        query = "CREATE TABLE tblcity  ( productprimaryId INTEGER PRIMARY KEY, city_id TEXT,"
                + " city_name TEXT)";
        database.execSQL(query);

        query = "CREATE TABLE tblstate  ( productprimaryId INTEGER PRIMARY KEY, state_id TEXT,"
                + " state_name TEXT)";
        database.execSQL(query);

    }

    /**
     * Runs only when the version passed to the constructor is raised above the one stored in the
     * file. Its body leaves existing tables and rows as they are, so changes to onCreate reach
     * only a newly created database file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

    }

    /* ************************AlLChallenges Section************** */
    public void insertAllChallenges(String challenge_id, String challenge_game_id,
                                    String challenge_level, String challenge_title_en,
                                    String challenge_title_pt, String challenge_title_sp,
                                    String challenge_answer_en, String challenge_answer_pt,
                                    String challenge_answer_sp, String challenge_subtitle_en,
                                    String challenge_subtitle_pt, String challenge_subtitle_sp,
                                    String challenge_tip1_en, String challenge_tip1_pt,
                                    String challenge_tip1_sp, String challenge_tip2_en,
                                    String challenge_tip2_pt, String challenge_tip2_sp,
                                    String challenge_tip3_en, String challenge_tip3_pt,
                                    String challenge_tip3_sp, String challenge_image,
                                    String level_pass, String start_time,
                                    String end_time, String diff_time, String continue_play,
                                    String start_date, String end_date, String differ,
                                    String upload, String tipCount, String total_tips,
                                    String ip_address, String challenge_caption_en,
                                    String challenge_caption_pt, String challenge_caption_es) {

        // Adds one challenge row from 37 text values and closes the database afterwards. The table
        // has no unique constraint on challenge_id or Games_GamesID, so calling this twice with
        // the same ids stores two rows. CheckChallengeIsDataAlreadyInDBorNot is the check a caller
        // can run first. The result of insert, -1 on failure, is not returned, so the caller
        // cannot tell whether the row was added.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("challenge_id", challenge_id);
        values.put("Games_GamesID", challenge_game_id);
        values.put("challenge_level", challenge_level);
        values.put("challenge_title_en", challenge_title_en);
        values.put("challenge_title_pt", challenge_title_pt);
        values.put("challenge_title_sp", challenge_title_sp);
        values.put("challenge_answer_en", challenge_answer_en);
        values.put("challenge_answer_pt", challenge_answer_pt);
        values.put("challenge_answer_sp", challenge_answer_sp);
        values.put("challenge_subtitle_en", challenge_subtitle_en);
        values.put("challenge_subtitle_pt", challenge_subtitle_pt);
        values.put("challenge_subtitle_sp", challenge_subtitle_sp);
        values.put("challenge_tip1_en", challenge_tip1_en);
        values.put("challenge_tip1_pt", challenge_tip1_pt);
        values.put("challenge_tip1_sp", challenge_tip1_sp);
        values.put("challenge_tip2_en", challenge_tip2_en);
        values.put("challenge_tip2_pt", challenge_tip2_pt);
        values.put("challenge_tip2_sp", challenge_tip2_sp);
        values.put("challenge_tip3_en", challenge_tip3_en);
        values.put("challenge_tip3_pt", challenge_tip3_pt);
        values.put("challenge_tip3_sp", challenge_tip3_sp);
        values.put("challenge_image", challenge_image);
        values.put("level_pass", level_pass);
        values.put("start_time", start_time);
        values.put("end_time", end_time);
        values.put("diff_time", diff_time);
        values.put("continue_play", continue_play);
        values.put("start_date", start_date);
        values.put("end_date", end_date);
        values.put("differ", differ);
        values.put("upload", upload);
        values.put("tipCount", tipCount);
        values.put("total_tips", total_tips);
        values.put("ip_address", ip_address);
        values.put("challenge_caption_en", challenge_caption_en);
        values.put("challenge_caption_pt", challenge_caption_pt);
        values.put("challenge_caption_es", challenge_caption_es);

        // productprimaryId is left out of values, so SQLite assigns it one above the current
        // highest key. Sorting by this key therefore gives rows in the order they were inserted.
        database.insert("AllChallenges", null, values);
        database.close();
    }

    /* ************************GameRankerStatus Section************** */
    public void insertRankerStatus(String UsersEmail, String UsersID,
                                   String UsersNickname, String UsersRank,
                                   String UsersSpentLevel, String UsersSpentTime,
                                   String user_profile_img) {
        // Appends one ranking row without looking up UsersID or UsersEmail, so repeated calls for
        // the same user add more rows. deleteAllRanker is the method here that empties the table.
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UsersEmail", UsersEmail);
        values.put("UsersID", UsersID);
        values.put("UsersNickname", UsersNickname);
        values.put("UsersRank", UsersRank);
        values.put("UsersSpentLevel", UsersSpentLevel);
        values.put("UsersSpentTime", UsersSpentTime);
        values.put("user_profile_img", user_profile_img);
        database.insert("gamerankerstatus", null, values);
        database.close();
    }

    /**
     * Appends one team row. Like the other inserts, it closes the database when done, while the
     * read and update methods leave it open.
     */
    public void insertTeams(String team_id, String team_name_en,
                            String team_name_pt, String team_name_sp,
                            String team_image) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("team_id", team_id);
        values.put("team_name_en", team_name_en);
        values.put("team_name_pt", team_name_pt);
        values.put("team_name_sp", team_name_sp);
        values.put("team_image", team_image);

        database.insert("teams", null, values);
        database.close();
    }

    /**
     * Stores a city id and name as text. Duplicates are allowed, which is why getAllCitys can
     * return more than one name for an id.
     */
    public void insertCity(String city_id, String cityname) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("city_id", city_id);
        values.put("city_name", cityname);

        database.insert("tblcity", null, values);
        database.close();
    }

    /**
     * Stores a state id and name. getAllStatesId later maps a name back to the first matching id.
     */
    public void insertState(String state_id, String state_name) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state_id", state_id);
        values.put("state_name", state_name);

        database.insert("tblstate", null, values);
        database.close();
    }

    /**
     * Builds one UserBean per team row, filling only the team fields from columns 1 to 5. An empty
     * table gives an empty list because moveToFirst returns false.
     */
    public ArrayList<UserBean> getAllTeamsDetail() {
        ArrayList<UserBean> wordList = new ArrayList<UserBean>();

        String selectQuery = "Select * from teams";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        // The do/while reads the current row before advancing, so moveToFirst has to succeed
        // first. Without that check, getString would be called on a cursor with no current row.
        if (cursor.moveToFirst()) {
            do {
                UserBean host_obj = new UserBean();
                host_obj.setTeam_id(cursor.getString(1));
                host_obj.setTeam_name_en(cursor.getString(2));
                host_obj.setTeam_name_pt(cursor.getString(3));
                host_obj.setTeam_name_sp(cursor.getString(4));
                host_obj.setTeam_image(cursor.getString(5));
                wordList.add(host_obj);
            }

            while (cursor.moveToNext());
        }

        cursor.close();
        return wordList;
    }

    /**
     * Reuses the team setters of UserBean to hold city data. The list is empty when tblcity has no
     * rows.
     */
    public ArrayList<UserBean> getAllCity() {
        ArrayList<UserBean> wordList = new ArrayList<UserBean>();

        // Returns one bean per city row: the city_id (column 1) as its id, the city_name (column 2)
        // as its name.
        String selectQuery = "Select * from tblcity";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserBean host_obj = new UserBean();
                host_obj.setTeam_id(cursor.getString(1));
                host_obj.setTeam_name_en(cursor.getString(2));
                wordList.add(host_obj);
            }

            while (cursor.moveToNext());
        }

        cursor.close();
        return wordList;
    }

    /**
     * Returns the city_name of every row whose city_id equals the argument, in the order the
     * cursor yields them. The array is sized from getCount before the loop, so each row's cursor
     * position is a valid slot: two matching rows give a length-2 array filled at 0 and 1. No
     * match gives a zero-length array, never null.
     */
    public String[] getAllCitys(String city_id) {

        String selectQuery = "Select * from tblcity where  city_id =?";
        SQLiteDatabase database = this.getWritableDatabase();
        // The "" + prefix turns the argument into a String. A null id becomes the text "null" and
        // so only matches a row stored with that text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"" + city_id});
        String[] wordList = new String[cursor.getCount()];

        if (cursor.moveToFirst()) {
            do {
                wordList[cursor.getPosition()] = cursor.getString(2);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return wordList;
    }

    /**
     * Looks up by state_name and returns column 1, the state_id.
     * Only the first matching row is used; with no match the result is an empty string.
     */
    public String getAllStatesId(String state_name) {

        String selectQuery = " Select * from tblstate where state_name =?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"" + state_name});
        String state_id = "";

        if (cursor.moveToFirst()) {
            // "" + turns a NULL state_id in the row into the text "null" rather than returning
            // null.
            state_id = "" + cursor.getString(1);
        }

        cursor.close();
        return state_id;
    }

    /**
     * Collects state_name (column 2) from every state row into an array sized to the row count. An
     * empty table gives a zero-length array.
     */
    public String[] getAllStates() {

        String selectQuery = "Select * from tblstate";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        String[] wordList = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            do {
                wordList[cursor.getPosition()] = cursor.getString(2);
            }
            while (cursor.moveToNext());

        }

        cursor.close();
        return wordList;
    }

    /**
     * Returns every ranking row as a map whose keys are the column names, with each value read by
     * position 0 to 7. NULL columns come back as null values in the map.
     */
    public ArrayList<HashMap<String, String>> getAllRanker() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        String selectQuery = "SELECT * FROM gamerankerstatus";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("productprimaryId", cursor.getString(0));
                map.put("UsersEmail", cursor.getString(1));
                map.put("UsersID", cursor.getString(2));
                map.put("UsersNickname", cursor.getString(3));
                map.put("UsersRank", cursor.getString(4));
                map.put("UsersSpentLevel", cursor.getString(5));
                map.put("UsersSpentTime", cursor.getString(6));
                map.put("user_profile_img", cursor.getString(7));
                wordList.add(map);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return wordList;
    }

    /**
     * Counts the challenge rows for the game in ConfigMain.game_id and returns the number as text:
     * 12 rows give "12", none give "0". The count comes from the size of the fetched result rather
     * than from COUNT(*).
     */
    public String getAllDataLenght() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from AllChallenges where Games_GamesID=?", new String[]{"" + ConfigMain.game_id});
        int count = c.getCount();
        c.close();
        return count + "";
    }

    /**
     * Returns true when at least one challenge row has both the given challenge_id and
     * Games_GamesID, and false when none does. Both values are bound as text, so they must match
     * the stored strings exactly.
     */
    public boolean CheckChallengeIsDataAlreadyInDBorNot(
            String challenge_id, String Games_GamesID) {

        SQLiteDatabase sqldb = this.getWritableDatabase();

        String Query = "Select * from AllChallenges where challenge_id =? and Games_GamesID =?";

        Cursor cursor = sqldb.rawQuery(Query, new String[]{"" + challenge_id, "" + Games_GamesID});

        // The cursor is closed on both paths before returning, so none is left open whatever the
        // count.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    /**
     * Lists the current game's challenge rows whose upload column is 1, lowest key first, each as
     * a map of all 38 columns.
     */
    public ArrayList<HashMap<String, String>> getAllChallengesPass() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        // upload is a TEXT column, so under SQLite's affinity rules the literal 1 is compared as
        // the text '1'. A row stored with upload "1" matches; one stored as "1.0" does not.
        String selectQuery = "SELECT * FROM AllChallenges where upload = 1 and Games_GamesID=? ORDER BY productprimaryId ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"" + ConfigMain.game_id});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                // Each key repeats its column's name, and each index is that column's position in
                // the CREATE statement. If the two drift apart, one column's value lands under
                // another column's key.
                map.put("productprimaryId", cursor.getString(0));
                map.put("challenge_id", cursor.getString(1));
                map.put("Games_GamesID", cursor.getString(2));
                map.put("challenge_level", cursor.getString(3));
                map.put("challenge_title_en", cursor.getString(4));
                map.put("challenge_title_pt", cursor.getString(5));
                map.put("challenge_title_sp", cursor.getString(6));
                map.put("challenge_answer_en", cursor.getString(7));
                map.put("challenge_answer_pt", cursor.getString(8));
                map.put("challenge_answer_sp", cursor.getString(9));
                map.put("challenge_subtitle_en", cursor.getString(10));
                map.put("challenge_subtitle_pt", cursor.getString(11));
                map.put("challenge_subtitle_sp", cursor.getString(12));
                map.put("challenge_tip1_en", cursor.getString(13));
                map.put("challenge_tip1_pt", cursor.getString(14));
                map.put("challenge_tip1_sp", cursor.getString(15));
                map.put("challenge_tip2_en", cursor.getString(16));
                map.put("challenge_tip2_pt", cursor.getString(17));
                map.put("challenge_tip2_sp", cursor.getString(18));
                map.put("challenge_tip3_en", cursor.getString(19));
                map.put("challenge_tip3_pt", cursor.getString(20));
                map.put("challenge_tip3_sp", cursor.getString(21));
                map.put("challenge_image", cursor.getString(22));
                map.put("level_pass", cursor.getString(23));
                map.put("start_time", cursor.getString(24));
                map.put("end_time", cursor.getString(25));
                map.put("diff_time", cursor.getString(26));
                map.put("continue_play", cursor.getString(27));
                map.put("start_date", cursor.getString(28));
                map.put("end_date", cursor.getString(29));
                map.put("differ", cursor.getString(30));
                map.put("upload", cursor.getString(31));
                map.put("tipCount", cursor.getString(32));
                map.put("total_tips", cursor.getString(33));
                map.put("ip_address", cursor.getString(34));
                map.put("challenge_caption_en", cursor.getString(35));
                map.put("challenge_caption_pt", cursor.getString(36));
                map.put("challenge_caption_es", cursor.getString(37));
                wordList.add(map);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return wordList;
    }

    /**
     * Counts rows with level_pass 1 across every game, since no Games_GamesID filter is applied.
     * Returns 0 when the query throws.
     */
    public int passLevelCount() {

        int count;

        try {
            String query = "Select COUNT(*) From AllChallenges Where level_pass = 1";

            SQLiteDatabase database = this.getWritableDatabase();
            Cursor c = database.rawQuery(query, null);
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds and getInt(0) reads
            // the total, which is 0 for an empty table.
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } catch (Exception e) {
            count = 0;
        }

        return count;
    }

    /**
     * Returns every challenge of the current game, passed or not, in key order. The list is empty
     * when the game has no rows.
     */
    public ArrayList<HashMap<String, String>> getAllChallengesData() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        String selectQuery = "SELECT * FROM AllChallenges where Games_GamesID=? ORDER BY productprimaryId ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"" + ConfigMain.game_id});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("productprimaryId", cursor.getString(0));
                map.put("challenge_id", cursor.getString(1));
                map.put("Games_GamesID", cursor.getString(2));
                map.put("challenge_level", cursor.getString(3));
                map.put("challenge_title_en", cursor.getString(4));
                map.put("challenge_title_pt", cursor.getString(5));
                map.put("challenge_title_sp", cursor.getString(6));
                map.put("challenge_answer_en", cursor.getString(7));
                map.put("challenge_answer_pt", cursor.getString(8));
                map.put("challenge_answer_sp", cursor.getString(9));
                map.put("challenge_subtitle_en", cursor.getString(10));
                map.put("challenge_subtitle_pt", cursor.getString(11));
                map.put("challenge_subtitle_sp", cursor.getString(12));
                map.put("challenge_tip1_en", cursor.getString(13));
                map.put("challenge_tip1_pt", cursor.getString(14));
                map.put("challenge_tip1_sp", cursor.getString(15));
                map.put("challenge_tip2_en", cursor.getString(16));
                map.put("challenge_tip2_pt", cursor.getString(17));
                map.put("challenge_tip2_sp", cursor.getString(18));
                map.put("challenge_tip3_en", cursor.getString(19));
                map.put("challenge_tip3_pt", cursor.getString(20));
                map.put("challenge_tip3_sp", cursor.getString(21));
                map.put("challenge_image", cursor.getString(22));
                map.put("level_pass", cursor.getString(23));
                map.put("start_time", cursor.getString(24));
                map.put("end_time", cursor.getString(25));
                map.put("diff_time", cursor.getString(26));
                map.put("continue_play", cursor.getString(27));
                map.put("start_date", cursor.getString(28));
                map.put("end_date", cursor.getString(29));
                map.put("differ", cursor.getString(30));
                map.put("upload", cursor.getString(31));
                map.put("tipCount", cursor.getString(32));
                map.put("total_tips", cursor.getString(33));
                map.put("ip_address", cursor.getString(34));
                map.put("challenge_caption_en", cursor.getString(35));
                map.put("challenge_caption_pt", cursor.getString(36));
                map.put("challenge_caption_es", cursor.getString(37));
                wordList.add(map);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return wordList;
    }

    /**
     * Although it returns a list, this yields at most one map: the first challenge of the current
     * game, by key, whose level_pass is 0. When every row is passed, or level_pass holds NULL or
     * any other text, the list is empty.
     */
    public ArrayList<HashMap<String, String>> getAllChallenges() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();

        // As with upload, the TEXT column is matched against '0'. LIMIT 1 together with ORDER BY
        // productprimaryId picks the lowest key: if rows 3 and 5 are unpassed, row 3 is returned.
        String selectQuery = "SELECT * FROM AllChallenges where level_pass = 0 and Games_GamesID=? ORDER BY productprimaryId ASC LIMIT 1";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"" + ConfigMain.game_id});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("productprimaryId", cursor.getString(0));
                map.put("challenge_id", cursor.getString(1));
                map.put("Games_GamesID", cursor.getString(2));
                map.put("challenge_level", cursor.getString(3));
                map.put("challenge_title_en", cursor.getString(4));
                map.put("challenge_title_pt", cursor.getString(5));
                map.put("challenge_title_sp", cursor.getString(6));
                map.put("challenge_answer_en", cursor.getString(7));
                map.put("challenge_answer_pt", cursor.getString(8));
                map.put("challenge_answer_sp", cursor.getString(9));
                map.put("challenge_subtitle_en", cursor.getString(10));
                map.put("challenge_subtitle_pt", cursor.getString(11));
                map.put("challenge_subtitle_sp", cursor.getString(12));
                map.put("challenge_tip1_en", cursor.getString(13));
                map.put("challenge_tip1_pt", cursor.getString(14));
                map.put("challenge_tip1_sp", cursor.getString(15));
                map.put("challenge_tip2_en", cursor.getString(16));
                map.put("challenge_tip2_pt", cursor.getString(17));
                map.put("challenge_tip2_sp", cursor.getString(18));
                map.put("challenge_tip3_en", cursor.getString(19));
                map.put("challenge_tip3_pt", cursor.getString(20));
                map.put("challenge_tip3_sp", cursor.getString(21));
                map.put("challenge_image", cursor.getString(22));
                map.put("level_pass", cursor.getString(23));
                map.put("start_time", cursor.getString(24));
                map.put("end_time", cursor.getString(25));
                map.put("diff_time", cursor.getString(26));
                map.put("continue_play", cursor.getString(27));
                map.put("start_date", cursor.getString(28));
                map.put("end_date", cursor.getString(29));
                map.put("differ", cursor.getString(30));
                map.put("upload", cursor.getString(31));
                map.put("tipCount", cursor.getString(32));
                map.put("total_tips", cursor.getString(33));
                map.put("ip_address", cursor.getString(34));
                map.put("challenge_caption_en", cursor.getString(35));
                map.put("challenge_caption_pt", cursor.getString(36));
                map.put("challenge_caption_es", cursor.getString(37));
                wordList.add(map);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return wordList;
    }

    /**
     * Saves the outcome of one attempt: pass flag, times, continue flag, differ, upload flag and
     * IP, leaving dates and tip counts untouched. Returns the number of rows changed, which is 0
     * when no row has both the given key and level.
     */
    public int updateGameData(String productprimaryId, String ChallengesLevel,
                              String level_pass, String start_time,
                              String end_time, String diff_time,
                              String continue_play, String differ,
                              String upload, String ip_address) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("level_pass", level_pass);
        values.put("start_time", start_time);
        values.put("end_time", end_time);
        values.put("diff_time", diff_time);
        values.put("continue_play", continue_play);
        values.put("differ", differ);
        values.put("upload", upload);
        values.put("ip_address", ip_address);

        // Every update method uses this same filter. productprimaryId is an INTEGER column, so the
        // bound string "5" is converted and matches key 5. challenge_level is TEXT, so it must
        // equal the stored string exactly.
        return database.update("AllChallenges", values,
                "productprimaryId=? and challenge_level=?",
                new String[]{productprimaryId, ChallengesLevel});
    }

    /**
     * Records the start of an attempt, writing both times, both dates, the continue flag, differ
     * and upload in one update. The other update methods each change a smaller set of columns.
     */
    public int updateGameStartTime(String productprimaryId, String ChallengesLevel, String start_time,
                                   String end_time, String continue_play,
                                   String start_date, String end_date, String differ, String upload) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("start_time", start_time);
        values.put("end_time", end_time);
        values.put("continue_play", continue_play);
        values.put("start_date", start_date);
        values.put("end_date", end_date);
        values.put("differ", differ);
        values.put("upload", upload);

        return database.update("AllChallenges", values,
                "productprimaryId=? and challenge_level=?",
                new String[]{productprimaryId, ChallengesLevel});
    }


    /**
     * Writes only end_time for the row matched by key and level, and returns the number of rows
     * changed.
     */
    public int updateGameStopTime(String productprimaryId, String ChallengesLevel,
                                  String end_time) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("end_time", end_time);

        return database.update("AllChallenges", values,
                "productprimaryId=? and challenge_level=?",
                new String[]{productprimaryId, ChallengesLevel});
    }

    /**
     * Sets the upload flag alone. A row set to "1" here becomes visible to getAllChallengesPass.
     */
    public int updateGameUpload(String productprimaryId, String ChallengesLevel, String upload) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("upload", upload);

        return database.update("AllChallenges", values,
                "productprimaryId=? and challenge_level=?",
                new String[]{productprimaryId, ChallengesLevel});
    }

    /**
     * Writes the given count into total_tips only; tipCount keeps its value. updateGameTipCount is
     * the method that sets both.
     */
    public int updateGameTip(String productprimaryId, String ChallengesLevel, String ChallengesTipCount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("total_tips", ChallengesTipCount);

        return database.update("AllChallenges", values,
                "productprimaryId=? and challenge_level=?",
                new String[]{productprimaryId, ChallengesLevel});
    }

    /**
     * Sets level_pass alone. Setting it to "1" removes the row from getAllChallenges and adds it
     * to passLevelCount's total, while "0" makes it eligible for getAllChallenges again.
     */
    public int updateGameLevel(String productprimaryId, String ChallengesLevel, String level_pass) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("level_pass", level_pass);

        return database.update("AllChallenges", values,
                "productprimaryId=? and challenge_level=?",
                new String[]{productprimaryId, ChallengesLevel});
    }

    /**
     * Writes total_tips and tipCount in one update, so both change together or, when no row
     * matches, neither does.
     */
    public int updateGameTipCount(String productprimaryId,
                                  String ChallengesLevel,
                                  String total_tips,
                                  String tipCount) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("total_tips", total_tips);
        values.put("tipCount", tipCount);

        return database.update("AllChallenges", values,
                "productprimaryId=? and challenge_level=?",
                new String[]{productprimaryId, ChallengesLevel});
    }

    // Delete All sections ***************************************
    public void deleteAll() {

        // Empties AllChallenges for every game, not only the one in ConfigMain.game_id, and closes
        // the database. The table itself remains. Because the key has no AUTOINCREMENT, rows added
        // afterwards get keys starting again from 1.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from AllChallenges");
        db.close();
    }
    /**
     * Empties the ranking table, so rows added afterwards by insertRankerStatus make up the whole
     * list.
     */
    public void deleteAllRanker() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from gamerankerstatus");
        db.close();
    }
    /**
     * Removes all team rows and leaves the city and state tables untouched.
     */
    public void deleteAllTeam() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from teams");
        db.close();
    }

}
