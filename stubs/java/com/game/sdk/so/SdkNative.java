/*
 * Replacement for the native base SDK's com.game.sdk.so.SdkNative: the install's open count, kept in
 * SharedPreferences.
 */
package com.game.sdk.so;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkNative {

    private static final String KEY_OPEN_CNT = "open_cnt";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sdk_native_install", Context.MODE_PRIVATE);
    }

    /** Counts one more start of this install and returns the count (1 on the first start). */
    public static synchronized int addInstallOpenCnt(Context context) {
        SharedPreferences prefs = prefs(context);
        int cnt = prefs.getInt(KEY_OPEN_CNT, 0) + 1;
        prefs.edit().putInt(KEY_OPEN_CNT, cnt).apply();
        return cnt;
    }

    /** Forgets the open count: the next start counts as the first. */
    public static synchronized void resetInstall(Context context) {
        prefs(context).edit().remove(KEY_OPEN_CNT).apply();
    }
}
