/*
 * Replacement for the plugin loader's com.zenrotor.dl.dl.internal.DLIntent: an Intent naming a
 * component of a plugin package. The SDK is built into the app, so DLPluginManager starts the
 * component class directly.
 */
package com.zenrotor.dl.dl.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    final Class<?> pluginClass;

    /** @param pluginPackage the plugin's package; not needed, since the class is part of the app */
    public DLIntent(String pluginPackage, Class<?> cls) {
        this.pluginClass = cls;
    }
}
