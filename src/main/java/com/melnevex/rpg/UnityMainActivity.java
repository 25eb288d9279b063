/*
 * Connects a Unity game to the ZenroTor platform SDK. The public do* methods and getSdkInfo are the
 * game-facing entry points. Results go back either through UnitySendMessage to the HYBridge object
 * or as toasts. Startup requests any missing runtime permissions and quits if one is refused.
 * doInitSDK must run first: it registers the login and logout listeners, and on success sets
 * _sdkInited and opens the login screen automatically. Every action except tracking and reinstall
 * checks _sdkInited, and most also check the stored login, before doing anything; every exit path
 * goes through systemExit.
 */
package com.melnevex.rpg;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hstw.svzj.google.R;
import com.zenrotor.gamesdk.ZenroTorManager;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityMainActivity extends UnityPlayerActivity {

    private final static String TAG = UnityMainActivity.class.getSimpleName();

    /**
     * Singleton fetched in onCreate; the do* methods assume onCreate has already run.
     */
    private ZenroTorManager sdkManager;
    /**
     * A non-null value means logged in; it holds mem_id and user_token from the latest
     * loginSuccess and is cleared by onLogout.
     */
    private LogincallBack _logincallBack;
    /**
     * Set to true only by the initSdk success callback; it gates login, logout, payment and the
     * OnLogon message.
     */
    private boolean _sdkInited;

    /**
     * Permissions checked at startup; if the user refuses any of them, onRequestPermissionsResult
     * quits the app.
     */
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user's answer arrives later through onRequestPermissionsResult with request code 0.
        checkSelfPermission();
        sdkManager = ZenroTorManager.getInstance();
        _sdkInited = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK first, then schedules a process exit 1 ms later, so the process ends
        // along with the activity.
        ZenroTorManager.getInstance().recycle();
        systemExit(1L);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkSelfPermission(){
        // Runtime permission prompts exist only above API 22; on older versions permissions are
        // granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> needRequestPermissions = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(permission);
                }
            }
            // Requests only the permissions not yet granted; request code 0 must match the check
            // in onRequestPermissionsResult.
            if (needRequestPermissions.size() > 0){
                ActivityCompat.requestPermissions(this,
                        needRequestPermissions.toArray(new String[needRequestPermissions.size()]), 0);// 请求权限
            }
        }
    }

    // 用户授权的回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A single denial ends the app. An empty grantResults array skips the loop, so the app
        // keeps running.
        if (requestCode == 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "App will exit for user refused permission " + permissions[i] + "!");
                    // The return stops the scan, so only one exit is scheduled even if several
                    // permissions were refused.
                    systemExit(1L);
                    return;
                }
            }
        }
    }

    private boolean isSDKInited() {
        return _sdkInited;
    }

    /**
     * Checks only that a callback is stored; checkLogon validates the id and token separately.
     */
    private boolean isLogon() {
        return _logincallBack != null;
    }

    /**
     * Clears local state only and never calls the SDK; SDK-side logout is done by the callers that
     * need it.
     */
    private void onLogout() {
        _logincallBack = null;
    }

    /**
     * Unity receives OnLogon only when the SDK is initialised, a callback is stored, and both
     * mem_id and user_token are non-empty; otherwise the method returns silently.
     */
    private void checkLogon() {
        if (!isSDKInited()) {
            return;
        }
        if (!isLogon()) {
            return;
        }
        String memId = _logincallBack.mem_id;
        if (memId == null || memId.isEmpty()) {
            return;
        }
        String accessToken = _logincallBack.user_token;
        if (accessToken == null || accessToken.isEmpty()) {
            return;
        }

        // 发送登录消息
        Map<String, Object> param = new HashMap<>();
        param.put("accountId", memId);
        param.put("accessToken", accessToken);
        // For example, mem_id "42" and token "t" produce {"accountId":"42","accessToken":"t"}; key
        // order follows the HashMap.
        String jsonString = JSON.toJSONString(param);
        Log.i(TAG, "Check Login with accountId=" + memId);
        // Calls method OnLogon on the Unity GameObject HYBridge, with the JSON as its single
        // string argument.
        UnityPlayer.UnitySendMessage("HYBridge", "OnLogon", jsonString);
    }

    private void showToast(String info, boolean longDuration) {
        Toast.makeText(getApplicationContext(), info,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A positive delay posts the exit on a Handler tied to the calling thread's Looper; zero or a
     * negative delay exits at once.
     */
    private void systemExit(long delayMillis) {
        if (delayMillis > 0L) {
            new Handler().postDelayed(() -> {
                _systemExit();
            }, delayMillis);
        } else {
            _systemExit();
        }
    }

    private void _systemExit() {
        System.gc();
        // The exit status is always 0, even when exiting because a permission was refused.
        System.exit(0);
    }

    // sdk初始化
    public void doInitSDK() {
        // Only initSuccess sets the flag, so calls made before success, or after initError, pass
        // this guard and run initSdk and the listener registration again.
        if (isSDKInited()) {
            return;
        }
        sdkManager.initSdk(this, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                _sdkInited = true;
                // 初始化成功后，自动登录
                new Handler().postDelayed(() -> {
                    doLogon();
                }, 100L);
            }

            @Override
            public void initError(String code, String msg) {
                _sdkInited = false;
                showToast("Init SDK Error: " + code + "-" + msg, true);
            }
        });
        sdkManager.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                Log.i(TAG, "loginSuccess logincallBack={" + logincallBack.mem_id + "}");
                // Drops any earlier session before storing the new one; checkLogon then forwards
                // it if the id and token are non-empty.
                onLogout();
                _logincallBack = logincallBack;
                checkLogon();
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.i(TAG, "loginError loginErrorMsg={" + loginErrorMsg.code
                        + "," + loginErrorMsg.msg + "}");
                showToast("Login Error: " + loginErrorMsg.code + "-" + loginErrorMsg.msg, true);
            }
        });
        sdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                // Every SDK logout clears local state and notifies Unity with an empty message;
                // only when the first argument is 2 is the login screen shown again.
                onLogout(); // 退出登录
                UnityPlayer.UnitySendMessage("HYBridge", "OnLogOut", "");

                if (type == 2) {
                    // 重新显示登录
                    sdkManager.showLogin(false);
                }
            }

            @Override
            public void logoutError(int type, String code, String msg) {
                showToast("Logout Error: " + type + "-" + code + "-" + msg, true);
            }
        });

        // 设置浮动按钮的初始位置
        sdkManager.setFloatInitXY(200, 700);
    }

    // 登录
    public void doLogon() {
        // Silently ignored until init succeeds; showLogin(false) is used instead after a type-2
        // logout.
        if (!isSDKInited())
            return;
        Log.i(TAG, "doLogon");
        sdkManager.showLogin(true);
    }

    // 注销
    public void doLogOut() {
        // Only asks the SDK to log out; local state is cleared and OnLogOut is sent later by the
        // logoutSuccess listener from doInitSDK.
        if (!isSDKInited())
            return;
        if (!isLogon()) {
            return;
        }
        sdkManager.logout();
    }

    public void doTrackingEvent(String trackingEventType, String arg) {
        Log.i(TAG, "Unity doTrackingEvent with trackingEventType=" + trackingEventType + ",arg=" + arg);
        // Maps the event name to an index from 0 to 8; unknown names stay at -1. Only
        // SaveCharactor (5) reaches the SDK, and every other event is just logged.
        int logEventType = -1;
        switch (trackingEventType) {
            case "ExtractStarted":
                logEventType = 0;
                break;
            case "ExtractFinished":
                logEventType = 1;
                break;
            case "ResourceStarted":
                logEventType = 2;
                break;
            case "ResourceFinished":
                logEventType = 3;
                break;
            case "EnterGameBtnClicked":
                logEventType = 4;
                break;
            case "SaveCharactor":
                logEventType = 5;
                break;
            case "LevelAchieved":
                logEventType = 6;
                break;
            case "VIPAchieved":
                logEventType = 7;
                break;
            case "TutorialCompletion":
                logEventType = 8;
                break;
            default:
                break;
        }
        // arg must be JSON with roleId, roleLevel, roleName, roleVip, serverId and serverName.
        // Missing int fields read as 0 through getIntValue, and malformed JSON makes parseObject
        // throw out of this method.
        if (logEventType == 5) {
            JSONObject jsonObject = JSON.parseObject(arg);
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRole_id(jsonObject.getString("roleId"));
            roleInfo.setRole_level(jsonObject.getIntValue("roleLevel"));
            roleInfo.setRole_name(jsonObject.getString("roleName"));
            roleInfo.setRole_vip(jsonObject.getIntValue("roleVip"));
            roleInfo.setServer_id(jsonObject.getString("serverId"));
            roleInfo.setServer_name(jsonObject.getString("serverName"));
            // The role is submitted with event 1 here, while doPay attaches it with event 5.
            roleInfo.setEvent(1);
            sdkManager.setRole(roleInfo, new SubmitRoleInfoCallBack() {
                @Override
                public void submitSuccess() {
                    Log.i(TAG, "SDK doTrackingEvent success trackingEventType=" + trackingEventType);
                }

                @Override
                public void submitFail(String msg) {
                    Log.e(TAG, "SDK doTrackingEvent fail trackingEventType=" + trackingEventType + " error=" + msg);
                }
            });
        }
    }

    /**
     * @param sku      商品编码
     * @param userMark 玩家标记，作为支付扩展参数传给SDK
     * @param jsonExt  JSON格式的商品与角色信息：price、productName、productDesc、
     *                 roleId、roleLevel、roleName、roleVip、serverId、serverName
     */
    public void doPay(String sku, String userMark, String jsonExt) {
        // Payment needs both a finished init and a stored login; otherwise it returns without any
        // message.
        if (!isSDKInited()) {
            return;
        }
        if (!isLogon()) {
            return;
        }
        Log.i(TAG, "SDK doPay with sku=" + sku + " usermark=" + userMark + " jsonExt=" + jsonExt);
        JSONObject jsonObject = JSON.parseObject(jsonExt);
        CustomPayParam payParam = new CustomPayParam();
        // The order id is the current epoch time in milliseconds as a decimal string, such as a
        // 13-digit number.
        payParam.setCp_order_id(System.currentTimeMillis() + "");
        // jsonExt carries the same role fields as doTrackingEvent, plus price, productName and
        // productDesc; price is read as a float.
        payParam.setProduct_price(jsonObject.getFloat("price"));
        payParam.setProduct_id(sku);
        payParam.setProduct_name(jsonObject.getString("productName"));
        payParam.setProduct_desc(jsonObject.getString("productDesc"));
        // Always buys exactly one unit, at the price given in the JSON.
        payParam.setProduct_cnt(1);
        //货币为美元
        payParam.setCurrency("USD");
        // userMark is passed to the SDK unchanged as the order's ext field.
        payParam.setExt(userMark);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRole_id(jsonObject.getString("roleId"));
        roleInfo.setRole_level(jsonObject.getIntValue("roleLevel"));
        roleInfo.setRole_name(jsonObject.getString("roleName"));
        roleInfo.setRole_vip(jsonObject.getIntValue("roleVip"));
        roleInfo.setServer_id(jsonObject.getString("serverId"));
        roleInfo.setServer_name(jsonObject.getString("serverName"));
        roleInfo.setEvent(5);
        payParam.setRole(roleInfo);

        // The outcome is only shown as a toast; Unity gets no message on payment success or
        // failure.
        sdkManager.showPay(payParam, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                showToast("Pay Success!", false);
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                showToast("Pay Error: " + paymentErrorMsg.msg, true);
            }
        });
    }

    // 重启
    public void doRestart() {
        // Same body as doExit: it asks the SDK to log out and clears local state right away,
        // without restarting or quitting anything itself.
        if (!isSDKInited()) {
            return;
        }
        if (!isLogon()) {
            return;
        }
        // Clearing locally right after the request makes isLogon false at once, whatever the SDK
        // later reports to logoutSuccess or logoutError.
        sdkManager.logout();
        // 退出登录
        onLogout();
    }

    // 退出
    public void doExit() {
        if (!isSDKInited()) {
            return;
        }
        if (!isLogon()) {
            return;
        }
        sdkManager.logout();
        // 退出登录
        onLogout();
    }

    // 界面引导方式下载新包
    public void doReInstall(String targetUrl) {
        // The dialog's text and button depend on whether targetUrl is non-empty; its positive
        // button always ends the process.
        Log.i(TAG, "SDK doReInstall!targetUrl=" + targetUrl);
        boolean hasTargetUrl = targetUrl != null && !targetUrl.isEmpty();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ui_reinstall_title));
        String info, btn;
        if (hasTargetUrl) {
            info = getString(R.string.ui_reinstall_info_1);
            btn = getString(R.string.ui_reinstall_btn_1);
        } else {
            info = getString(R.string.ui_reinstall_info_2);
            btn = getString(R.string.ui_reinstall_btn_2);
        }
        builder.setMessage(info);
        // Only a positive button is set, so dismissing the dialog another way leaves the app
        // running.
        builder.setPositiveButton(btn, (dialog, which) -> {
            if (!hasTargetUrl) {
                // APP退出
                systemExit(1L);
                return;
            }
            // The finally block schedules an exit after 2000 ms whether the launch succeeds or
            // throws.
            try {
                // targetUrl 的格式为：packagename|uri
                String[] targetInfo = targetUrl.split("\\|");
                String targetPackage = targetInfo[0];
                String targetScheme = targetInfo[1];

                Uri uri = Uri.parse(targetScheme);
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Limits the view intent to that one package; if it cannot resolve, startActivity
                // throws and the catch logs it.
                launchIntent.setPackage(targetPackage);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // APP延时退出
                systemExit(2000L);
            }
        });
        builder.show();
    }

    // 获取sdk相关的渠道信息
    public String getSdkInfo() {
        // The result is exactly SDKDefine.ChannelCode; the builder appends nothing else.
        StringBuilder sb = new StringBuilder();
        sb.append(SDKDefine.ChannelCode);
        return sb.toString();
    }
}
