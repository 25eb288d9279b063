/*
 * Checks runtime permissions against the SDK's application context and forwards permission
 * requests to ZenroTorManager, which answers through FullCallback.
 */
package com.zenrotor.sdkcore.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.zenrotor.sdkcore.ZenroTorManager;

import java.util.List;

public final class  PluginPermissionUtils  {


    /**
     * True only when every listed permission is granted; an empty list gives true. Below Android
     * 6.0 every permission counts as granted, since checkSelfPermission is not consulted there.
     */
    public static boolean isGranted(final String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return whether <em>you</em> have been granted a particular permission.
     *
     * @param permission The name of the permission.
     * @return {@code true}: yes<br>{@code false}: no
     */
    private static boolean isGranted(final String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ZenroTorManager.getInstance().getContext().getApplicationContext()
                .checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void applyPermission(String rationText, String[] permissions, final FullCallback callBack) {
        ZenroTorManager.getInstance().applyPermission(rationText, permissions, callBack);
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
