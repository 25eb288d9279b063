/*
 * Result of ZenroTorManager.setRole (role upload), delivered on the main thread.
 */
package com.zenrotor.gamesdk.listener;

public interface SubmitRoleInfoCallBack {

    void submitSuccess();

    void submitFail(String msg);
}
