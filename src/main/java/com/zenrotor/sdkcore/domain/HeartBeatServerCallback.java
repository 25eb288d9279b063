/*
 * Handles heartbeat replies by only logging the result and the auth-web flag. Errors are ignored
 * here, though the base class still closes the dialog.
 */
package com.zenrotor.sdkcore.domain;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.domain.pojo.HeartbeatResult;

public class HeartBeatServerCallback extends BaseServerCallback<HeartbeatResult> {


    public HeartBeatServerCallback() {
    }

    @Override
    public void onSuccess(HeartbeatResult heartbeatResult, String msg) {
        LogUtils.e("HeartBeatServerCallback","heartbeatResult",heartbeatResult, ZenroTorManager.isShowAuthWeb);
    }


    @Override
    public void onError(int code, String msg) {

    }
}
