/*
 * The game-facing facade over the SDK (com.zenrotor.sdkcore.ZenroTorManager). It keeps the Activity
 * given to initSdk and one listener of each kind (the latest registered), forwards each call to
 * the SDK, and gets the SDK's results through ZenroTorHostApi, which turns them into calls on the
 * stored listeners.
 */
package com.zenrotor.gamesdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;

public class ZenroTorManager {

    private static final ZenroTorManager INSTANCE = new ZenroTorManager();

    private final Gson gson = new Gson();

    /**
     * The game's Activity; the SDK starts its screens from it.
     */
    private Activity activity;
    /**
     * True once initSdk has handed the SDK a context; the SDK's recycle needs one.
     */
    private boolean initCalled;

    private OnInitSdkListener initListener;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnPaymentListener paymentListener;
    private SubmitRoleInfoCallBack submitListener;

    public static ZenroTorManager getInstance() {
        return INSTANCE;
    }

    private ZenroTorManager() {
    }

    private static com.zenrotor.sdkcore.ZenroTorManager sdk() {
        return com.zenrotor.sdkcore.ZenroTorManager.getInstance();
    }

    /**
     * Starts the SDK; the result arrives at listener. Calling it again (after an error) replaces the
     * listener and initialises again.
     */
    public void initSdk(Activity act, OnInitSdkListener listener) {
        activity = act;
        initListener = listener;
        initCalled = true;
        sdk().init(act, ZenroTorHostApi.class, false);
    }

    /**
     * Replaces the login listener; only the latest one is called.
     */
    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    /**
     * Replaces the logout listener; only the latest one is called.
     */
    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void setFloatInitXY(int x, int y) {
        sdk().setFloatInitXY(x, y);
    }

    /**
     * Opens the login screen; quickLogin true offers the fast login of the last account.
     */
    public void showLogin(boolean quickLogin) {
        sdk().showLogin(activity, quickLogin);
    }

    public void logout() {
        sdk().logout();
    }

    /**
     * Uploads the role; the result goes to callback.
     */
    public void setRole(RoleInfo roleInfo, SubmitRoleInfoCallBack callback) {
        submitListener = callback;
        sdk().setRole(gson.toJson(roleInfo));
    }

    /**
     * Starts a payment; the result goes to listener.
     */
    public void showPay(CustomPayParam payParam, OnPaymentListener listener) {
        paymentListener = listener;
        sdk().showPay(activity, gson.toJson(payParam));
    }

    /**
     * Releases the SDK; does nothing if initSdk never ran.
     */
    public void recycle() {
        if (!initCalled) {
            return;
        }
        sdk().recycle();
    }

    Activity getActivity() {
        return activity;
    }

    OnInitSdkListener getInitListener() {
        return initListener;
    }

    OnLoginListener getLoginListener() {
        return loginListener;
    }

    OnLogoutListener getLogoutListener() {
        return logoutListener;
    }

    OnPaymentListener getPaymentListener() {
        return paymentListener;
    }

    SubmitRoleInfoCallBack getSubmitListener() {
        return submitListener;
    }
}
