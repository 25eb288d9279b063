/*
 * App-wide lookups for the float view's activity detector: the lock-screen state and the class
 * name of the activity on top. Both use the Application that blankj Utils holds.
 */
package com.zenrotor.sdkcore;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

public class HuoApplicationHelper {

    /**
     * True while the lock screen is showing.
     */
    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * Class name of the top activity of this app, or null when there is none.
     */
    public static String getTopComponentClassName() {
        Activity top = ActivityUtils.getTopActivity();
        return top != null ? top.getClass().getName() : null;
    }
}
