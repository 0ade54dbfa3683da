package com.calrivik.log.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONObject;

/**
 * SQLite store of the events waiting for upload, oldest first; it keeps at most the max cache
 * size of rows and drops the oldest ones beyond it.
 */
public class DbAdapter {
    private static final String TAG = "BA.DbAdapter";
    private static final String TABLE = "events";
    private static final String KEY_DATA = "data";
    private static DbAdapter sInstance;
    private final Context mContext;
    private final SQLiteOpenHelper mDb;
    private long maxCacheSize = 1000;

    private DbAdapter(final Context context) {
        mContext = context;
        mDb = new SQLiteOpenHelper(context, "calrivik_ga.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_DATA + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Creates the store for the application Context; it is kept while that Context stays the same.
     */
    public static synchronized DbAdapter getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DbAdapter(appContext);
        }
        return sInstance;
    }

    /**
     * The store created by getInstance(Context).
     */
    public static synchronized DbAdapter getInstance() {
        return sInstance;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * Stores one event and drops the oldest rows beyond the max cache size.
     *
     * @return the number of rows now stored, or -1 on failure
     */
    public synchronized int addJSON(JSONObject json) {
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_DATA, json.toString());
            db.insertOrThrow(TABLE, null, values);
            db.execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
                    + " ORDER BY _id DESC LIMIT ?)", new Object[]{maxCacheSize});
            return cacheItems();
        } catch (Exception e) {
            Log.i(TAG, "addJSON failed", e);
            return -1;
        }
    }

    public synchronized void deleteAllEvents() {
        mDb.getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * @return {id of the last row read, its JSON} for the oldest rows of the table (at most
     * limit), or null when the table is empty
     */
    public synchronized String[] generateDataString(String table, int limit) {
        try (Cursor c = mDb.getReadableDatabase().query(table, new String[]{"_id", KEY_DATA},
                null, null, null, null, "_id ASC", String.valueOf(limit))) {
            String lastId = null;
            String data = null;
            while (c.moveToNext()) {
                lastId = c.getString(0);
                data = data == null ? c.getString(1) : data + "," + c.getString(1);
            }
            return lastId == null ? null : new String[]{lastId, c.getCount() > 1 ? "[" + data + "]" : data};
        }
    }

    /**
     * Deletes the rows up to and including lastId.
     *
     * @return the number of rows left
     */
    public synchronized int cleanupEvents(String lastId) {
        mDb.getWritableDatabase().delete(TABLE, "_id <= ?", new String[]{lastId});
        return cacheItems();
    }

    public synchronized int cacheItems() {
        try (Cursor c = mDb.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
