/*
 * The main-thread counterpart of AsyncHandler: postDelayed and removeCallbacks forward to one
 * Handler on the main looper, created when the class loads and again by initialize() after
 * destroy(). destroy() drops every pending runnable; calls made after it are ignored until
 * initialize() runs again.
 */
package com.zenrotor.sdkcore.ui.floatview.looper;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {
    private static volatile Handler uiHandler;

    static {
        initialize();
    }

    public static synchronized void initialize() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static synchronized void destroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    public static void postDelayed(Runnable runnable, long delayTime) {
        Handler handler = uiHandler;
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, delayTime);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        Handler handler = uiHandler;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
