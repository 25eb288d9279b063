/*
 * The host class the facade gives the SDK. The SDK reports every result by calling one of these
 * static methods by name (blankj ReflectUtils), sometimes from a network thread; each one hands the
 * result to the listener the facade stored, on the main thread. A result with no listener is only
 * logged.
 */
package com.zenrotor.gamesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.sdkcore.util.PluginPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ZenroTorHostApi {

    private static final String TAG = "ZenroTorHostApi";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static ZenroTorManager manager() {
        return ZenroTorManager.getInstance();
    }

    /**
     * Runs r now when on the main thread, otherwise posts it there.
     */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void initSuccess(String code, String msg) {
        Log.i(TAG, "initSuccess " + code + " " + msg);
        OnInitSdkListener l = manager().getInitListener();
        if (l != null) {
            onMain(() -> l.initSuccess(code, msg));
        }
    }

    public static void initError(String code, String msg) {
        Log.i(TAG, "initError " + code + " " + msg);
        OnInitSdkListener l = manager().getInitListener();
        if (l != null) {
            onMain(() -> l.initError(code, msg));
        }
    }

    /**
     * @param loginJson the SDK's login result; its mem_id and user_token are kept
     */
    public static void loginSuccess(String loginJson) {
        LogincallBack callBack = new Gson().fromJson(loginJson, LogincallBack.class);
        Log.i(TAG, "loginSuccess mem_id=" + (callBack != null ? callBack.mem_id : null));
        OnLoginListener l = manager().getLoginListener();
        if (l != null && callBack != null) {
            onMain(() -> l.loginSuccess(callBack));
        }
    }

    public static void loginError(int code, String msg) {
        Log.i(TAG, "loginError " + code + " " + msg);
        OnLoginListener l = manager().getLoginListener();
        if (l != null) {
            onMain(() -> l.loginError(new LoginErrorMsg(code, msg)));
        }
    }

    public static void paymentSuccess(String msg, float money) {
        Log.i(TAG, "paymentSuccess " + msg + " " + money);
        OnPaymentListener l = manager().getPaymentListener();
        if (l != null) {
            onMain(() -> l.paymentSuccess(new PaymentCallbackInfo(msg, money)));
        }
    }

    public static void paymentError(int code, String msg, float money) {
        Log.i(TAG, "paymentError " + code + " " + msg + " " + money);
        OnPaymentListener l = manager().getPaymentListener();
        if (l != null) {
            onMain(() -> l.paymentError(new PaymentErrorMsg(code, msg, money)));
        }
    }

    public static void submitSuccess() {
        Log.i(TAG, "submitSuccess");
        SubmitRoleInfoCallBack l = manager().getSubmitListener();
        if (l != null) {
            onMain(l::submitSuccess);
        }
    }

    public static void submitFail(String msg) {
        Log.i(TAG, "submitFail " + msg);
        SubmitRoleInfoCallBack l = manager().getSubmitListener();
        if (l != null) {
            onMain(() -> l.submitFail(msg));
        }
    }

    /**
     * @param type 1 = logout, 2 = account switch, 3 = session token rejected
     */
    public static void logoutSuccess(int type, String code, String msg) {
        Log.i(TAG, "logoutSuccess " + type + " " + code + " " + msg);
        OnLogoutListener l = manager().getLogoutListener();
        if (l != null) {
            onMain(() -> l.logoutSuccess(type, code, msg));
        }
    }

    public static void logoutError(int type, String code, String msg) {
        Log.i(TAG, "logoutError " + type + " " + code + " " + msg);
        OnLogoutListener l = manager().getLogoutListener();
        if (l != null) {
            onMain(() -> l.logoutError(type, code, msg));
        }
    }

    /**
     * The game has no bulletin listener; the announcement is only logged.
     */
    public static void getBulletin(String bulletinJson) {
        Log.i(TAG, "getBulletin " + bulletinJson);
    }

    public static void getBulletinFail(String msg) {
        Log.i(TAG, "getBulletinFail " + msg);
    }

    /**
     * Called by the SDK's startup only when it was initialised with applyPermission true; the
     * facade passes false and the game asks for its permissions itself.
     */
    public static void applyPermission() {
        Log.i(TAG, "applyPermission: permissions are requested by the game");
    }

    /**
     * Answers an SDK permission request from the current grants, without asking the user: every
     * permission granted gives onGranted, otherwise onDenied with the refused ones.
     */
    public static void applyPermission(String hint, String[] permissions, PluginPermissionUtils.FullCallback callback) {
        Context context = manager().getActivity() != null ? manager().getActivity() : Utils.getApp();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        Log.i(TAG, "applyPermission " + hint + " granted=" + granted + " denied=" + denied);
        onMain(() -> {
            if (denied.isEmpty()) {
                callback.onGranted(granted);
            } else {
                callback.onDenied(new ArrayList<String>(), denied);
            }
        });
    }
}
