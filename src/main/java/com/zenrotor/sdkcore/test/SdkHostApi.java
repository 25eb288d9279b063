/*
 * Static callbacks for SDK results; MainActivity passes this class to SdkCoreApi.init. Most of
 * them show the message in a long toast on ZenroTorManager's context. Login and logout success
 * instead update MainActivity when it is the top activity, and a logout of type 2 reopens the
 * login screen. The permission callbacks either continue SDK start-up or report the current grant
 * state without asking the user.
 */
package com.zenrotor.sdkcore.test;

import android.app.Activity;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.bridge.LogincallBack;
import com.zenrotor.sdkcore.util.PluginPermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalvik.system.DexClassLoader;

public class SdkHostApi {


    /**
     * SDK初始完成回调
     * @param code
     * @param msg
     */
    public static void initSuccess(String code, String msg) {
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * SDK初始失败回调
     * @param code
     * @param msg
     */
    public static void initError(String code, String msg) {
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }


    /**
     * 登录成功的回调
     * @param loginJson  登录结果JSON（mem_id、user_token 等）
     */
    public static void loginSuccess(String loginJson) {
        // Only user_token of the parsed result is used, and the UI update is skipped when another
        // activity is on top.
        LogincallBack callBack = new Gson().fromJson(loginJson, LogincallBack.class);
        Activity top = ActivityUtils.getTopActivity();
        if (top instanceof MainActivity) {
            ((MainActivity) top).showLoginSuccess(callBack.user_token);
        }
    }
    /**
     * 登录失败或者取消登录的回调
     * @param code 错误码
     * @param msg  错误信息
     */
    public static void loginError(int code, String msg){
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }



    /**
     * 支付成功的回调
     * @param msg       信息
     * @param money     支付金额
     */
    public static void paymentSuccess(String msg, float money) {
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }
    /**
     * 支付失败或者取消的回调
     * @param code      错误码
     * @param msg       错误信息
     * @param money     支付金额
     */
    public static void paymentError(int code, String msg, float money) {
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }




    /**
     * 角色信息提交成功的回调
     */
    public static void submitSuccess(){
        Toast.makeText(ZenroTorManager.getInstance().getContext(), R.string.huo_sdk_demo_role_sent, Toast.LENGTH_LONG).show();
    }
    /**
     * 角色信息提交失败的回调
     */
    public static void submitFail(String msg){
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }




    /**
     * 注销成功的返回结果
     * @param type  类型
     * @param code  错误码
     * @param msg   错误信息
     */
    public static void logoutSuccess(int type, String code, String msg)  {
        Activity top = ActivityUtils.getTopActivity();
        if (top instanceof MainActivity) {
            ((MainActivity) top).showLogoutSuccess();
        }
        // 切换账号(type 2)后重新显示登录
        if (type == 2) {
            // Passes false as the second argument, where MainActivity's login button passes true.
            ZenroTorManager.getInstance().showLogin(ZenroTorManager.getInstance().getContext(), false);
        }
    }

    /**
     * 注销错误的返回结果
     * @param type  类型
     * @param code  错误码
     * @param msg   错误信息
     */
    public static void logoutError(int type, String code, String msg)  {
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }


    /**
     * SDK启动前申请权限的回调，处理完成后继续SDK启动
     */
    public static void applyPermission() {
        // Continues SDK start-up without requesting any permission here.
        ZenroTorManager.getInstance().startUp();
    }

    /**
     * SDK申请权限的回调：按当前授权结果回调
     */
    public static void applyPermission(String hintContent, String[] permissions, PluginPermissionUtils.FullCallback callBack) {
        // Collects the permissions not yet granted; nothing is requested from the user.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!PluginPermissionUtils.isGranted(permission)) {
                denied.add(permission);
            }
        }
        // When all are granted, or the array is empty, onGranted gets every requested permission;
        // otherwise onDenied gets an empty first list and only the missing ones, so [A, B] with
        // only B missing gives onDenied([], [B]).
        if (denied.isEmpty()) {
            callBack.onGranted(Arrays.asList(permissions));
        } else {
            callBack.onDenied(new ArrayList<String>(), denied);
        }
    }

    /**
     * 获取公告成功的回调
     * @param bulletinJson 公告JSON（title、content）
     */
    public static void getBulletin(String bulletinJson) {
        // The raw bulletin JSON is shown as the toast text.
        Toast.makeText(ZenroTorManager.getInstance().getContext(), bulletinJson, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取公告失败的回调
     */
    public static void getBulletinFail(String msg) {
        Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取宿主目标activity类
     * @param name 类名
     * @return  Class<?>
     */
    public static Class<?> getHostActivityClassByName(String name) {
        // Every name yields null here.
        return null;
    }


    /**
     * SDK插件集成宿主回调加载插件成功接口
     * @param pluginClassLoader
     */
    public static void initHostLinkPlugin(DexClassLoader pluginClassLoader) {

    }

}
