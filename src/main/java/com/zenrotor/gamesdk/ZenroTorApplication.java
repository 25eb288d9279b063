/*
 * Base Application of a game using the SDK: it hands the Application to blankj Utils, which the
 * SDK's helpers (SPUtils, NetworkUtils, ActivityUtils, Utils.getApp()) need before any Activity
 * starts.
 */
package com.zenrotor.gamesdk;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class ZenroTorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
