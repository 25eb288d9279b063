/*
 * Result of ZenroTorManager.initSdk, delivered on the main thread.
 */
package com.zenrotor.gamesdk.listener;

public interface OnInitSdkListener {

    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
