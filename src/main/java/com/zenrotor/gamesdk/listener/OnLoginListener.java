/*
 * Login results from the SDK's login screen, delivered on the main thread.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;

public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
