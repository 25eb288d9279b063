/*
 * Forwards payment and activity lifecycle calls to a separately packaged pay plugin by reflection.
 * init creates the plugin's HuoPayApi instance by class name, and each later method passes its
 * arguments to the plugin method of the same name. Every forward first checks that init produced
 * an instance, so when the plugin is missing each call does nothing or returns 0.
 */
package com.zenrotor.sdkcore.pay;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ReflectUtils;

public class HuoPayApi {

    public static final String PAY_API = "com.zenrotor.sdkpay.HuoPayApi";
    public static final String PAY_PACKAGE = "com.zenrotor.sdkpay";

    private ReflectUtils payReflect;


    public static HuoPayApi getInstance() {
        return SingletonHolder.instance;
    }

    private HuoPayApi() {
    }

    public static class SingletonHolder {
        public static final HuoPayApi instance = new HuoPayApi();
    }

    public void init() {
        try {
            // Failure to find or construct the class is only logged, which leaves payReflect null.
            payReflect = ReflectUtils.reflect(PAY_API).newInstance();
        } catch (Exception e) {
            LogUtils.e("pay plugin load fail", e);
        }
    }

    /**
     * 启动插件支付
     * @param money 商品价格
     * @return 0.插件加载失败
     */
    public int startPluginPay(Activity activity, Object listener, float money, String payResultBeanJson) {
        try {
            if (payReflect == null) {
                LogUtils.e("pay plugin load fail");
                return 0;
            }
            // The plugin's result is unboxed to int; any reflection or plugin exception also
            // yields 0.
            return (int) payReflect.method("startPluginPay", activity, listener, money, payResultBeanJson).get();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * 执行支付插件onResume()方法
     */
    public void onResume() {
        if (payReflect != null) {
            // Skipped silently when init did not load the plugin.
            payReflect.method("onResume");
        }
    }

    /**
     * 执行支付插件onActivityResult()方法
     * @param requestCode 请求跳转时的请求码
     * @param resultCode 返回结果码
     * @param intent 传递的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (payReflect != null) {
            payReflect.method("onActivityResult",  requestCode, resultCode, intent);
        }
    }


    /**
     * 执行支付插件onDestory()
     */
    public void onDestory() {
        if (payReflect != null) {
            payReflect.method("onDestory");
        }
    }


}
