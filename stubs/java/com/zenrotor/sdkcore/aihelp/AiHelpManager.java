/*
 * Stand-in for the customer-service SDK (AIHelp) behind com.zenrotor.sdkcore.aihelp.AiHelpManager.
 * There is no chat or FAQ service: init keeps its values, and a request to show a screen is kept
 * (lastScreen, lastRequest), logged and answered with a Toast naming the screen. A request before
 * init is only logged.
 */
package com.zenrotor.sdkcore.aihelp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class AiHelpManager {

    private static final String TAG = "AiHelpManager";

    public static String appKey;
    public static String domain;
    public static String appId;
    /** "chat" or "faq" after a show, else null. */
    public static String lastScreen;
    /** {gameName, userName, userId, serverId} of the last show. */
    public static String[] lastRequest;

    private static Context context;

    public static void init(Activity activity, String appKey, String domain, String appId) {
        context = activity.getApplicationContext();
        AiHelpManager.appKey = appKey;
        AiHelpManager.domain = domain;
        AiHelpManager.appId = appId;
        Log.i(TAG, "init appKey=" + appKey + " domain=" + domain + " appId=" + appId);
    }

    /** Customer-service chat. */
    public static void showElvaChatService(String gameName, String userName, String userId, String serverId) {
        show("chat", gameName, userName, userId, serverId);
    }

    /** FAQ list. */
    public static void showOPList(String gameName, String userName, String userId, String serverId) {
        show("faq", gameName, userName, userId, serverId);
    }

    private static void show(final String screen, String gameName, String userName, String userId, String serverId) {
        if (context == null) {
            Log.w(TAG, "show " + screen + " before init: ignored");
            return;
        }
        lastScreen = screen;
        lastRequest = new String[]{gameName, userName, userId, serverId};
        Log.i(TAG, "show " + screen + " game=" + gameName + " user=" + userName + " userId=" + userId + " server=" + serverId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Customer service (stand-in): " + screen, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
