/*
 * Bridges a web view's user callbacks (IUserHandler) to the SDK's shared state and
 * ZenroTorManager. Token reads and writes go straight to the static SdkConstant.userToken, so
 * every handler instance sees the same value. App and client ids come from the PhoneInfoMap
 * singleton. The account, logout and auth callbacks each finish the hosting activity first and
 * then hand control to ZenroTorManager.
 */
package com.zenrotor.sdkcore.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.game.sdk.SdkNativeConstant;
import com.google.gson.Gson;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConfig;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkcore.domain.pojo.InnerAuthInfo;
import com.zenrotor.sdkweb.view.IUserHandler;

public class UserHandler implements IUserHandler {

    /**
     * The activity hosting the web page; the account and auth callbacks close it, and authIdentify
     * uses its application context for the failure toast.
     */
    private Activity activity;

    public UserHandler(Activity mActivity) {

        this.activity = mActivity;

    }

    @Override
    public String getToken() {
        return SdkConstant.userToken;
    }

    @Override
    public String getAppId() {
        return PhoneInfoMap.getInstance().getAppId();
    }

    @Override
    public String getClientId() {
        return PhoneInfoMap.getInstance().getClientId();
    }

    @Override
    public void resetToken() {
        SdkConstant.userToken = "";
    }

    @Override
    public void changeAccount() {
        activity.finish();
        // The flag is set before switchAccount runs, so code reading it during the switch sees
        // true.
        SdkConfig.HAS_CHANGE_ACCOUNT = true;
        ZenroTorManager.getInstance().switchAccount();
    }

    @Override
    public void logout() {
        activity.finish();
        ZenroTorManager.getInstance().logout();
    }

    @Override
    public void switchFloat(int switchFlag) {

        // 0 hides the floating view and 1 shows it; any other value does nothing.
        if (switchFlag == 0) {
            ZenroTorManager.getInstance().removeFloatView();//隐藏悬浮窗
        } else if (1 == switchFlag) {
            ZenroTorManager.getInstance().showFloatView();//显示悬浮窗
        }

    }

    @Override
    public void loginRetUrl(String url) {

    }

    @Override
    public String getRsaKey() {
        return SdkNativeConstant.RSA_PUBLIC_KEY;
    }

    @Override
    public String getRoleInfo() {
        return SdkConstant.GAME_ROLE_INFO_JSON;
    }

    @Override
    public String getClientKey() {
        return SdkNativeConstant.HS_CLIENTKEY;
    }

    @Override
    public void setToken(String newToken) {
        SdkConstant.userToken = newToken;
    }

    @Override
    public String getAgent() {
        return null;
    }

    @Override
    public void authIdentify(String json) {

        activity.finish();

        LogUtils.d("identify_str",json);
        // Empty input, a null parse result or any parse exception all fall through to the failure
        // toast and loginSuccess(null); only a parsed InnerAuthInfo returns early.
        if( !TextUtils.isEmpty(json) ){

            try {
                InnerAuthInfo innerAuthInfo = new Gson().fromJson(json,InnerAuthInfo.class);
                if(innerAuthInfo!= null) {
                    ZenroTorManager.getInstance().loginSuccess(innerAuthInfo);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(activity.getApplicationContext(), R.string.huo_sdk_auth_failed, Toast.LENGTH_SHORT).show();
        ZenroTorManager.getInstance().loginSuccess(null);

    }

    @Override
    public void completeAuth() {

        activity.finish();
        // Completes login with no auth info, the same call authIdentify makes on failure, but
        // without the toast.
        ZenroTorManager.getInstance().loginSuccess(null);

    }


    @Override
    public void selectAccountLogin(final String mg_mem_id, final String user_token) {


        activity.finish();

        // 登陆成功
        ZenroTorManager.getInstance().selectAccountLoginSuccess(mg_mem_id,user_token);

    }


}
