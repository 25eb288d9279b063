/*
 * Runs work off the main thread on one shared background looper thread, which the static
 * initializer starts once. post, postDelayed and removeCallbacks forward to the Handler bound to
 * that looper, and destroy quits the thread.
 */
package com.zenrotor.sdkcore.ui.floatview.looper;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenrotor.sdkcore.ui.floatview.util.base.Check;

public class AsyncHandler {
    private static Handler operatorHandler;
    private static HandlerThread operatorThread = new HandlerThread("HandlerThread");

    static {
        init();
    }

    public static Handler getHandler() {
        return operatorHandler;
    }

    public static void init() {
        synchronized (operatorThread) {
            operatorThread.start();
            try {
                // The handler thread notifies once its looper is prepared
                operatorThread.wait();
                // This is reached only after the wait returns, so the new handler is bound to the
                // background looper and its messages run on that thread.
                operatorHandler = new Handler(operatorThread.getLooper());
            } catch (Exception e) {
                e.printStackTrace();
                Check.d(e);
            }
        }
    }

    public static void destroy() {
        synchronized (AsyncHandler.class) {
            if (operatorThread != null) {
                operatorThread.quit();
                operatorThread = null;
                operatorHandler = null;
            }
        }
    }

    public static void post(Runnable runnable) {
        // Each posting method reads the static field into a local once, so a destroy between the
        // null check and the call cannot clear it. After destroy, or if init failed, work is
        // silently dropped.
        Handler handler = operatorHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayTime) {
        Handler handler = operatorHandler;
        if (handler != null) {
            handler.postDelayed(runnable, delayTime);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        Handler handler = operatorHandler;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
