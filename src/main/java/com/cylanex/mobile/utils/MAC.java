/*
 * Keeps one generated id in table mac of mac.db through a helper shared by the process. getMac
 * reads the first row, or creates and stores an id when the table is empty. cleanDB empties the
 * table, so the next getMac makes a fresh id.
 */
package com.cylanex.mobile.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * This device's id, the "wifiId" the servers know it by: made once, kept in a small SQLite
 * database, and wiped by cleanDB.
 */
public class MAC extends SQLiteOpenHelper {
    private static MAC instance;
    private final Context context;

    private MAC(Context context) {
        super(context, "mac.db", null, 1);
        this.context = context;
    }

    public static synchronized MAC getInstance(Context context) {
        // The contexts are compared by identity. A helper bound to another application context is
        // closed and replaced.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new MAC(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The rows have no key, and getMac reads only the first row the query returns.
        db.execSQL("CREATE TABLE mac (id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized so two callers cannot both find the table empty and each insert a different id.
     */
    public synchronized String getMac() {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query("mac", new String[]{"id"}, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // Takes 12 upper-case hex characters of a random UUID. For example, 3f2a9c01-b7d4-...
        // gives 3F2A9C01B7D4.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        db.insert("mac", null, values);
        return id;
    }

    /**
     * With every row deleted, the next getMac generates and stores a new id.
     */
    public synchronized void cleanDB() {
        getWritableDatabase().delete("mac", null, null);
    }
}
