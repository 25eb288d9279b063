/*
 * Replacement for the native base SDK's com.game.sdk.SdkNativeApi. init reads the setting asset
 * sdk_native.properties into SdkNativeConstant; the system property sdk.base_url, when set, replaces
 * its base_url (so a start command or a test can point the SDK at a server of its choice).
 */
package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.so.NativeListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SdkNativeApi {

    public static final String SETTING_ASSET = "sdk_native.properties";
    public static final String BASE_URL_PROPERTY = "sdk.base_url";

    /**
     * Fills SdkNativeConstant, then calls listener.onSuccess() (on the calling thread); if the
     * setting cannot be read or is incomplete, calls listener.onFail(code, msg) instead.
     *
     * @param sdkType      kind of SDK asking; the settings are the same for every kind
     * @param isSecondInit true when the SDK asks again after a reset; the setting is simply read again
     */
    public static void init(Context context, int sdkType, boolean isSecondInit, NativeListener listener) {
        Properties setting = new Properties();
        try (InputStream in = context.getAssets().open(SETTING_ASSET)) {
            setting.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            listener.onFail(-1, "cannot read " + SETTING_ASSET + ": " + e.getMessage());
            return;
        }
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = setting.getProperty("base_url", "").trim();
        }
        String suffix = setting.getProperty("base_suffix_url", "").trim();
        if (TextUtils.isEmpty(baseUrl) || !(baseUrl + suffix).endsWith("/")) {
            listener.onFail(-2, "base_url + base_suffix_url must be a URL ending with /: " + baseUrl + suffix);
            return;
        }
        String[] keys = {"agent", "app_id", "client_id", "client_key", "rsa_public_key"};
        for (String key : keys) {
            if (TextUtils.isEmpty(setting.getProperty(key, "").trim())) {
                listener.onFail(-2, SETTING_ASSET + " lacks " + key);
                return;
            }
        }
        SdkNativeConstant.BASE_URL = baseUrl;
        SdkNativeConstant.BASE_SUFFIX_URL = suffix;
        SdkNativeConstant.HS_AGENT = setting.getProperty("agent").trim();
        SdkNativeConstant.HS_APPID = setting.getProperty("app_id").trim();
        SdkNativeConstant.HS_CLIENTID = setting.getProperty("client_id").trim();
        SdkNativeConstant.HS_CLIENTKEY = setting.getProperty("client_key").trim();
        SdkNativeConstant.RSA_PUBLIC_KEY = setting.getProperty("rsa_public_key").trim();
        Log.i("SdkNativeApi", "init (second: " + isSecondInit + "): server " + baseUrl + suffix);
        listener.onSuccess();
    }
}
