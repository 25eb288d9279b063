/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. The
 * stand-in sign-in service (auth.api.signin) is always there, so services are reported available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** 0 = SUCCESS (available). */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
