/*
 * Static entry points for a host that talks to the SDK directly (the demo); each forwards to
 * ZenroTorManager.
 */
package com.zenrotor.sdkcore;

import android.app.Activity;

public class SdkCoreApi {

    /**
     * @param hostApiCls      class whose static methods receive the SDK's results by name
     * @param applyPermission true makes startup call the host's applyPermission() instead
     */
    public static void init(Activity activity, Class hostApiCls, boolean applyPermission) {
        ZenroTorManager.getInstance().init(activity, hostApiCls, applyPermission);
    }

    public static void setFloatInitXY(int x, int y) {
        ZenroTorManager.getInstance().setFloatInitXY(x, y);
    }
}
