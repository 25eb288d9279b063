/*
 * Replacement for the plugin loader's com.zenrotor.dl.dl.internal.DLPluginManager. No plugin is
 * loaded: the SDK's components are part of the app (and declared in its manifest), so an activity or
 * service named by a DLIntent is started directly on the given Context.
 */
package com.zenrotor.dl.dl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DLPluginManager {

    private static DLPluginManager instance;

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager();
        }
        return instance;
    }

    public void startPluginActivity(Context context, DLIntent dlIntent) {
        dlIntent.setClass(context, dlIntent.pluginClass);
        if (!(context instanceof Activity)) {
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(dlIntent);
    }

    public void startPluginService(Context context, DLIntent dlIntent) {
        dlIntent.setClass(context, dlIntent.pluginClass);
        context.startService(dlIntent);
    }
}
