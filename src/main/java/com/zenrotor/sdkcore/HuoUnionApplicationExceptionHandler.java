/*
 * Records crashes. init installs this as the default uncaught-exception handler; on a crash the
 * stack trace is saved through LocalApi (uploaded on the day's first init, see
 * ZenroTorManager.stateDailyLog) and the exception is then passed on to the handler that was
 * installed before, which normally ends the process.
 */
package com.zenrotor.sdkcore;

import com.zenrotor.sdkjar.util.local.LocalApi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HuoUnionApplicationExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;

    public static HuoUnionApplicationExceptionHandler getInstance() {
        return SingletonHolder.instance;
    }

    private HuoUnionApplicationExceptionHandler() {
    }

    /**
     * Safe to call more than once: the handler is installed only if it is not the current one.
     */
    public synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            PrintWriter writer = new PrintWriter(trace);
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread=" + thread.getName());
            throwable.printStackTrace(writer);
            writer.flush();
            LocalApi.getInstance().saveUncaughtExceptionLog(trace.toString());
        } catch (Throwable ignored) {
            // Saving must never hide the original crash.
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }

    private static class SingletonHolder {
        private static HuoUnionApplicationExceptionHandler instance = new HuoUnionApplicationExceptionHandler();
    }
}
