/*
 * Reads the device facts PhoneInfoMap sends with every request. Every value comes from the system
 * through the application context (blankj Utils); a value the app may not read (missing
 * permission, no telephony) comes back as "".
 */
package com.zenrotor.sdkjar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;

import java.net.NetworkInterface;
import java.util.Collections;

public class HuoPhoneUtil {
    /** What Android 6+ reports instead of the real Wi-Fi MAC address. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * The IMEI when the app may read it (READ_PHONE_STATE, before Android 10); otherwise the
     * Android ID, so the server still gets a stable per-device value.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        String id = "";
        TelephonyManager tm = telephony();
        if (tm != null) {
            try {
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            } catch (SecurityException | UnsupportedOperationException e) {
                id = "";
            }
        }
        return TextUtils.isEmpty(id) ? getAndroidID() : id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi interface's hardware address, or "" when the system hides it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLocalMac(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] bytes = ni.getHardwareAddress();
                if (bytes != null && bytes.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : bytes) {
                        sb.append(String.format("%02x:", b));
                    }
                    return sb.substring(0, sb.length() - 1);
                }
            }
        } catch (Exception ignored) {
            // Fall back to WifiManager.
        }
        Context ctx = context != null ? context.getApplicationContext() : Utils.getApp();
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            if (mac != null && !HIDDEN_MAC.equals(mac)) {
                return mac;
            }
        } catch (SecurityException ignored) {
        }
        return "";
    }

    /** The device's IPv4 address on its active network, or "". */
    public static String getHostIP() {
        try {
            return NetworkUtils.getIPAddress(true);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Full screen size in pixels, "width*height". */
    public static String getResolution() {
        return ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight();
    }

    /** "wifi", "ethernet", "5g", "4g", "3g", "2g", "none" or "unknown". */
    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        try {
            switch (NetworkUtils.getNetworkType()) {
                case NETWORK_WIFI:
                    return "wifi";
                case NETWORK_ETHERNET:
                    return "ethernet";
                case NETWORK_5G:
                    return "5g";
                case NETWORK_4G:
                    return "4g";
                case NETWORK_3G:
                    return "3g";
                case NETWORK_2G:
                    return "2g";
                case NETWORK_NO:
                    return "none";
                default:
                    return "unknown";
            }
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return "";
        }
        try {
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    /** The WebView user agent, or the plain HTTP agent when there is no WebView. */
    public static String getUserUa(Context context) {
        Context ctx = context != null ? context : Utils.getApp();
        try {
            return WebSettings.getDefaultUserAgent(ctx);
        } catch (Exception e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    /** Internal storage as "available/total" in MB. */
    public static String getDiskState() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long mb = 1024L * 1024L;
            return stat.getAvailableBytes() / mb + "/" + stat.getTotalBytes() / mb;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The game's (this app's) version name. */
    public static String getGameVersion() {
        String version = AppUtils.getAppVersionName();
        return version == null ? "" : version;
    }

    /** When the device was switched on, in Unix seconds. */
    public static long getOpenTime() {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    /** The screen brightness setting (0-255), or -1 when it cannot be read. */
    public static int getBrightness() {
        return Settings.System.getInt(Utils.getApp().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public static boolean ishasSimCard() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isDeviceRooted() {
        return DeviceUtils.isDeviceRooted();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
