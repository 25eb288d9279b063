/*
 * Wraps the AppsFlyer SDK. init reads the dev key from the app's manifest meta-data, registers a
 * listener that only logs attribution results, and starts tracking. The purchase helpers build
 * af_purchase event maps from the static currency and order amount and send them through
 * trackEvent. That trackEvent does nothing until init has stored an application context. Callers
 * set currency and order money as plain static fields before tracking.
 */
package com.zenrotor.sdkcore.event.appsflyer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {

    /**
     * Application context, set only after a non-empty key is found; null means init has not
     * succeeded, and the two-argument trackEvent then does nothing.
     */
    private static Context mContext;
    private static String mCurrency = "USD";
    private static float mOrderMoney;

    public static void init(Context context) {

        String key = getMetaDataFromApp(context);
        // With no appsflyer_key entry the library is never initialised and mContext stays null.
        if (key.isEmpty()) {
            return;
        }
        mContext = context.getApplicationContext();

        // 打印日志
        AppsFlyerLib.getInstance().setDebugLog(false);
        // The library's currency code is fixed to USD here, separately from mCurrency, which goes
        // into event values.
        AppsFlyerLib.getInstance().setCurrencyCode("USD");

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    LogUtils.d("AppsFlyer: attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.d("AppsFlyer: error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attribution : conversionData.keySet())
                    LogUtils.d("huo_sdk", "AppsFlyer: attribute: " + attribution + " = " + conversionData.get(attribution));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d("AppsFlyer: error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(key, conversionListener, context.getApplicationContext());
        // Must follow init, which supplies the key and the listener.
        AppsFlyerLib.getInstance().startTracking(context.getApplicationContext());
    }

    public static AppsFlyerLib getAppsFlyerLib() {
        return AppsFlyerLib.getInstance();
    }

    public static void trackEvent(String name, Map<String, Object> eventValue) {
        if (mContext == null) {
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(mContext, name, eventValue);
    }

    /**
     * Unlike the two-argument overload, this sends even if init never ran, using the caller's
     * context.
     */
    public static void trackEvent(Context context, String name, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().trackEvent(context, name, eventValue);
    }

    public static void trackPurchaseEvent(String price) {
        Map<String, Object> pay = new HashMap<>();
        pay.put("af_revenue", price);
        pay.put("af_currency", mCurrency);
        AppsFlyerManager.trackEvent("af_purchase", pay);

    }

    public static void trackOrderMoney() {
        Map<String, Object> pay = new HashMap<>();
        // The float is sent as text, so an order of 6.5 gives af_revenue "6.5" and 6 gives "6.0".
        pay.put("af_revenue", String.valueOf(getOrderMoney()));
        pay.put("af_currency", mCurrency);
        AppsFlyerManager.trackEvent("af_purchase", pay);
    }

    public static String getCurrency() {
        return mCurrency;
    }

    public static void setCurrency(String currency) {
        AppsFlyerManager.mCurrency = currency;
    }

    public static float getOrderMoney() {
        return mOrderMoney;
    }

    public static void setOrderMoney(float orderMoney) {
        AppsFlyerManager.mOrderMoney = orderMoney;
    }

    /**
     * Returns "" when the application has no meta-data, lacks the appsflyer_key entry, or the
     * package lookup fails; init treats "" as not configured.
     */
    private static String getMetaDataFromApp(Context context) {
        String value = "";
        String key = "appsflyer_key";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String valueAppId = appInfo.metaData.getString(key);
                if (null != valueAppId) {
                    value = valueAppId;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }
}
