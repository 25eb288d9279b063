/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager, a login service with no screen:
 * logInWithReadPermissions logs this device's Facebook user in at once (see AccessToken) and hands
 * the result to the registered callback on the main thread, so the caller's OAuth login runs.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final LoginResult result = new LoginResult(AccessToken.logIn());
        Log.i("LoginManager", "stand-in Facebook login " + permissions + ": " + result.getAccessToken().getToken());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
