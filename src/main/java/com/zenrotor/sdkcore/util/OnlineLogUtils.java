/*
 * Starts and stops ZenrotorService for online logging. Starting delegates to startOnLineLogService
 * with the interval in seconds; stopping calls stopService with an explicit intent.
 */
package com.zenrotor.sdkcore.util;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.service.ZenrotorService;

public class OnlineLogUtils {
    public static void startPollingService(Context context, int second ) {
        LogUtils.e("OnlineService","startPollingService");
        ZenrotorService.startOnLineLogService(context,second);
    }

    public static void stopPollingService(Context context) {
        LogUtils.e("OnlineService","stopPollingService");
        Intent intent = new Intent(context, ZenrotorService.class);
        context.stopService(intent);
    }
}
