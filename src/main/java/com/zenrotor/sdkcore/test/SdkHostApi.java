package com.zenrotor.sdkcore.test;

import dalvik.system.DexClassLoader;

public class SdkHostApi {


    /**
     * SDK初始完成回调
     * @param code
     * @param msg
     */
    public static void initSuccess(String code, String msg) {

    }

    /**
     * SDK初始失败回调
     * @param code
     * @param msg
     */
    public static void initError(String code, String msg) {

    }


    /**
     * 登录成功的回调
     * @param mem_id      用户id
     * @param user_token  登录返回token
     */
    public static void loginSuccess(String mem_id, String user_token) {

    }
    /**
     * 登录失败或者取消登录的回调
     * @param code 错误码
     * @param msg  错误信息
     */
    public static void loginError(int code, String msg){

    }



    /**
     * 支付成功的回调
     * @param msg       信息
     * @param money     支付金额
     */
    public static void paymentSuccess(String msg, float money) {

    }
    /**
     * 支付失败或者取消的回调
     * @param code      错误码
     * @param msg       错误信息
     * @param money     支付金额
     */
    public static void paymentError(int code, String msg, float money) {

    }




    /**
     * 角色信息提交成功的回调
     */
    public static void submitSuccess(){

    }
    /**
     * 角色信息提交失败的回调
     */
    public static void submitFail(String msg){

    }




    /**
     * 注销成功的返回结果
     * @param type  类型
     * @param code  错误码
     * @param msg   错误信息
     */
    public static void logoutSuccess(int type, String code, String msg)  {

    }

    /**
     * 注销错误的返回结果
     * @param type  类型
     * @param code  错误码
     * @param msg   错误信息
     */
    public static void logoutError(int type, String code, String msg)  {

    }


    /**
     * 获取宿主目标activity类
     * @param name 类名
     * @return  Class<?>
     */
    public static Class<?> getHostActivityClassByName(String name) {
        return null;
    }


    /**
     * SDK插件集成宿主回调加载插件成功接口
     * @param pluginClassLoader
     */
    public static void initHostLinkPlugin(DexClassLoader pluginClassLoader) {

    }

}
