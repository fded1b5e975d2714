/*
 * Keeps received push messages in one SQLite table behind a single process-wide helper.
 * savePostData turns a push's JSON into a row, getAppPushData reads every row back as PushBean
 * objects, getPushCount and checkIfExist count rows, and pushSeen and deletePush change them. Each
 * method opens the database lazily through getReadableDatabase or getWritableDatabase, so the
 * first call of any of them creates the table through onCreate. Because every caller shares the
 * one instance, they all work on the same open database.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import playing11.dreamguru.fantasy_team_prediction_news_tips.model.PushBean;

/**
 * Store of the received pushes, one row per linkId. A row is unseen ("0") until pushSeen.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "push";
    /**
     * Null until the first getInstance. AppTest clears it by reflection under this exact name, so
     * renaming the field breaks those tests.
     */
    private static DatabaseHelper instance;

    /**
     * Raising the version number from 1 makes SQLite call onUpgrade, which throws away every
     * stored push.
     */
    private DatabaseHelper(Context context) {
        super(context, "push.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot each build a helper. The application context is kept
     * instead of the caller's, so the helper never holds on to an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The PRIMARY KEY on linkId is what lets CONFLICT_REPLACE in savePostData replace a row
        // instead of adding a second one. seen holds the text "0" or "1", not a number, and
        // received_time is an INTEGER so that ordering by it is numeric.
        db.execSQL("CREATE TABLE " + TABLE + " (linkId TEXT PRIMARY KEY, title TEXT, body TEXT, level TEXT, post_url TEXT,"
                + " banner TEXT, deadLine TEXT, post_time TEXT, received_time INTEGER, seen TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: every stored push is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Saves a push with the keys that HomeActivity.addToDb writes. A push with a known linkId
     * replaces the old row and is unseen again.
     */
    public void savePostData(JSONObject json) {
        ContentValues values = new ContentValues();
        // optString gives "" for a missing key, so every text column gets a string and none is
        // null.
        values.put("linkId", json.optString("linkId"));
        values.put("title", json.optString("post_title"));
        values.put("body", json.optString("post_content"));
        values.put("level", json.optString("level"));
        values.put("post_url", json.optString("post_url"));
        values.put("banner", json.optString("banner"));
        values.put("deadLine", json.optString("deadLine"));
        values.put("post_time", json.optString("post_time"));
        // The time of saving, not a value from the JSON, so pushes are ordered by when this device
        // stored them.
        values.put("received_time", System.currentTimeMillis());
        values.put("seen", "0");
        // REPLACE deletes the old row and inserts a new one, so a repeated linkId also gets a new
        // received_time and rowid and moves to the top of getAppPushData.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All pushes, newest first.
     */
    public List<PushBean> getAppPushData() {
        List<PushBean> list = new ArrayList<>();
        // rowid breaks ties between pushes saved in the same millisecond, newest insert first. The
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "received_time DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                PushBean bean = new PushBean();
                bean.setLinkId(cursor.getString(cursor.getColumnIndexOrThrow("linkId")));
                bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                bean.setBody(cursor.getString(cursor.getColumnIndexOrThrow("body")));
                bean.setLevel(cursor.getString(cursor.getColumnIndexOrThrow("level")));
                bean.setPostUrl(cursor.getString(cursor.getColumnIndexOrThrow("post_url")));
                bean.setBanner(cursor.getString(cursor.getColumnIndexOrThrow("banner")));
                bean.setDeadLine(cursor.getString(cursor.getColumnIndexOrThrow("deadLine")));
                bean.setPostTime(cursor.getString(cursor.getColumnIndexOrThrow("post_time")));
                // getString on the INTEGER column returns its decimal text, so a stored 12345
                // arrives as "12345".
                bean.setCurrentTime(cursor.getString(cursor.getColumnIndexOrThrow("received_time")));
                bean.setIsSeen(cursor.getString(cursor.getColumnIndexOrThrow("seen")));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * The number of unseen pushes.
     */
    public int getPushCount() {
        // Counts only rows whose seen is exactly "0". queryNumEntries returns a long, which is
        // cast down to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "seen = ?", new String[]{"0"});
    }

    public boolean checkIfExist(String linkId) {
        // The primary key allows at most one row per linkId, so the count here is 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "linkId = ?", new String[]{linkId}) > 0;
    }

    /**
     * An unknown linkId updates no row and raises no error.
     */
    public void pushSeen(String linkId) {
        ContentValues values = new ContentValues();
        values.put("seen", "1");
        getWritableDatabase().update(TABLE, values, "linkId = ?", new String[]{linkId});
    }

    /**
     * Deletes the push with this linkId, or every push for "all".
     */
    public void deletePush(String linkId) {
        // The match ignores case, so "ALL" also clears the table, and a push whose own linkId is
        // "all" can never be deleted by itself.
        if ("all".equalsIgnoreCase(linkId))
            getWritableDatabase().delete(TABLE, null, null);
        else
            getWritableDatabase().delete(TABLE, "linkId = ?", new String[]{linkId});
    }
}
