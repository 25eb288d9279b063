/*
 * Opens system screens: the dialer with a number filled in, and this app's settings page.
 */
package com.zenrotor.sdkcore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.blankj.utilcode.util.LogUtils;

/**
 * Both public methods build an implicit intent and pass it to start, which launches it from the
 * given context. If no installed app can handle the intent, the failure is only logged and the
 * call returns normally, so callers get no error to check.
 */
public class SystemNavigator {

    public static void dial(Context context, String mobile) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
    }

    public static void appSetting(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A context that is not an activity has no task to start into, and Android requires
            // FLAG_ACTIVITY_NEW_TASK there; without it an application or service context makes
            // startActivity throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("no activity for " + intent);
        }
    }
}
