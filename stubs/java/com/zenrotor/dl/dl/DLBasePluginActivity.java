/*
 * Replacement for the plugin loader's com.zenrotor.dl.dl.DLBasePluginActivity (dynamic-load-apk).
 * The SDK is built into the app, so its screens run as ordinary activities: "that", the activity a
 * plugin screen works through, is the activity itself.
 */
package com.zenrotor.dl.dl;

import android.app.Activity;
import android.os.Bundle;

public class DLBasePluginActivity extends Activity {

    /** The activity to use as Context/Activity; set in onCreate. */
    protected Activity that;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        that = this;
        super.onCreate(savedInstanceState);
    }
}
