/*
 * Application-wide system objects, taken from the application context that blankj Utils holds
 * (set by Utils.init, or found by Utils itself on first use).
 */
package com.zenrotor.sdkjar.util;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

public class AppContextHelper {

    public static Resources resources() {
        return Utils.getApp().getResources();
    }

    public static KeyguardManager keyguardManager() {
        return (KeyguardManager) Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static ContentResolver contentResolver() {
        return Utils.getApp().getContentResolver();
    }
}
