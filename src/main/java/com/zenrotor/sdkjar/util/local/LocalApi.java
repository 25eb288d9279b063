/*
 * The SDK's local store. Flags live in the "zenrotor_local" preferences (blankj SPUtils); the
 * crash log is a text file in the app's files dir, written by HuoUnionApplicationExceptionHandler
 * and uploaded and cleared by ZenroTorManager.
 */
package com.zenrotor.sdkjar.util.local;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class LocalApi {
    private static final String SP_NAME = "zenrotor_local";
    private static final String KEY_PRIVACY_POLICY = "privacy_policy";
    private static final String KEY_LAST_INIT_TIME = "last_init_time";
    private static final String KEY_ACTION_HINT_OFF = "action_hint_off";
    private static final String EXCEPTION_LOG_FILE = "zenrotor_uncaught_exception.log";
    /** A log already this large is started over instead of growing further. */
    private static final long MAX_EXCEPTION_LOG_BYTES = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static LocalApi getInstance() {
        return SingletonHolder.instance;
    }

    private LocalApi() {
    }

    private SPUtils sp() {
        return SPUtils.getInstance(SP_NAME);
    }

    /**
     * The user's answer to the privacy-policy dialog; "2" means accepted, "" when never answered.
     */
    public String getPrefZenroTorPrivacyPolicy() {
        return sp().getString(KEY_PRIVACY_POLICY, "");
    }

    public void setPrefZenroTorPrivacyPolicy(String status) {
        sp().put(KEY_PRIVACY_POLICY, status);
    }

    /**
     * True when no init has been recorded yet today (by updateLastInitTime).
     */
    public boolean isFirstInitToday() {
        long last = sp().getLong(KEY_LAST_INIT_TIME, 0L);
        return last <= 0 || !TimeUtils.isToday(last);
    }

    public void updateLastInitTime() {
        sp().put(KEY_LAST_INIT_TIME, System.currentTimeMillis());
    }

    /**
     * Appends one crash report. Called from the crashing thread, so it writes synchronously.
     */
    public synchronized void saveUncaughtExceptionLog(String log) {
        File file = exceptionLogFile();
        boolean append = file.length() < MAX_EXCEPTION_LOG_BYTES;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write((log + "\n").getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The saved crash reports, or "" when there are none.
     */
    public synchronized String getUncaughtExceptionLog() {
        File file = exceptionLogFile();
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    public synchronized void clearExceptionLog() {
        File file = exceptionLogFile();
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Called once the user has confirmed hiding the float button; later hides skip the
     * confirmation.
     */
    public void turnOffActionHint() {
        sp().put(KEY_ACTION_HINT_OFF, true);
    }

    public boolean isActionHintOff() {
        return sp().getBoolean(KEY_ACTION_HINT_OFF, false);
    }

    private File exceptionLogFile() {
        return new File(Utils.getApp().getFilesDir(), EXCEPTION_LOG_FILE);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static class SingletonHolder {
        private static LocalApi instance = new LocalApi();
    }
}
