/*
 * Background service of the SDK. Started with an interval (startOnLineLogService) it sends the
 * online heartbeat (hw/heartbeat) at once and then every interval on the main looper, until it is
 * stopped (OnlineLogUtils.stopPollingService). A start without an interval (the plugin start in
 * ZenroTorManager.initEnvironment) leaves a running heartbeat as it is and otherwise stops again.
 */
package com.zenrotor.sdkcore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.domain.HeartBeatServerCallback;

public class ZenrotorService extends Service {
    private static final String EXTRA_SECONDS = "online_log_seconds";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long intervalMs;
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            ZenroTorManager.getInstance().startOnlineLog(new HeartBeatServerCallback());
            handler.postDelayed(this, intervalMs);
        }
    };

    public static void startOnLineLogService(Context context, int seconds) {
        Intent intent = new Intent(context, ZenrotorService.class);
        intent.putExtra(EXTRA_SECONDS, seconds);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int seconds = intent == null ? 0 : intent.getIntExtra(EXTRA_SECONDS, 0);
        if (seconds > 0) {
            LogUtils.d("OnlineService", "heartbeat every " + seconds + "s");
            intervalMs = seconds * 1000L;
            handler.removeCallbacks(heartbeat);
            handler.post(heartbeat);
        } else if (intervalMs == 0) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(heartbeat);
        intervalMs = 0;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
