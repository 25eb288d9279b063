/*
 * Replacement for the native base SDK's com.game.sdk.db.LoginControl: the login state, which is the
 * saved user token (SharedPreferences of the app).
 */
package com.game.sdk.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

public class LoginControl {

    private static final String KEY_USER_TOKEN = "user_token";

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("login_control", Context.MODE_PRIVATE);
    }

    /** Logged in while a user token is saved. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(prefs().getString(KEY_USER_TOKEN, null));
    }

    public static void saveUserToken(String userToken) {
        prefs().edit().putString(KEY_USER_TOKEN, userToken).apply();
    }

    public static void clearLogin() {
        prefs().edit().remove(KEY_USER_TOKEN).apply();
    }
}
