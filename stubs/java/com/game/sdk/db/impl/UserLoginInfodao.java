/*
 * Replacement for the native base SDK's com.game.sdk.db.impl.UserLoginInfodao: the accounts saved on
 * this device (name and password, as the SDK hands them over) in an SQLite table, newest last.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserLoginInfodao extends SQLiteOpenHelper {

    private static final String TABLE = "user_login_info";
    private static UserLoginInfodao instance;

    private final Context appContext;

    private UserLoginInfodao(Context appContext) {
        super(appContext, "user_login_info.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized UserLoginInfodao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new UserLoginInfodao(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " username TEXT NOT NULL UNIQUE, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean findUserLoginInfoByName(String username) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TABLE + " WHERE username = ?", new String[]{username})) {
            return c.moveToFirst();
        }
    }

    /** Saves the account as the newest one, replacing a saved account of the same name. */
    public void saveUserLoginInfo(String username, String password) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, "username = ?", new String[]{username});
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("password", password);
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteUserLoginByName(String username) {
        getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
    }

    /** The newest saved account, or null. */
    public UserInfo getUserInfoLast() {
        List<UserInfo> list = query("1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every saved account, newest first (a new, modifiable list). */
    public List<UserInfo> getUserLoginInfo() {
        return query(null);
    }

    private List<UserInfo> query(String limit) {
        List<UserInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"username", "password"},
                null, null, null, null, "_id DESC", limit)) {
            while (c.moveToNext()) {
                UserInfo info = new UserInfo();
                info.username = c.getString(0);
                info.password = c.getString(1);
                list.add(info);
            }
        }
        return list;
    }
}
