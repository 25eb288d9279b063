/*
 * Declares the SDK server endpoints as Retrofit methods, and NetworkApi gets the generated
 * implementation through create. Every method is a form-encoded POST whose fields come from one
 * @FieldMap, so each map entry becomes one form field. Each relative path is resolved against the
 * base URL given to the builder. The return type names the payload inside Result, which the Gson
 * converter fills in; methods declared with a raw Result leave its data untyped. Nothing is sent
 * until the returned Call is executed or enqueued.
 */
package com.zenrotor.sdkcore.domain;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import com.zenrotor.sdkcore.domain.pojo.AgreementBean;
import com.zenrotor.sdkcore.domain.pojo.Bulletin;
import com.zenrotor.sdkcore.domain.pojo.FinalPayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.HeartbeatResult;
import com.zenrotor.sdkcore.domain.pojo.ZenroTorStartUp;
import com.zenrotor.sdkcore.domain.pojo.Notice;
import com.zenrotor.sdkcore.domain.pojo.OrderInfo;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.PrivacyPolicyBean;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.domain.pojo.QueryOrderResultBean;
import com.zenrotor.sdkcore.domain.pojo.Result;
import com.zenrotor.sdkcore.domain.pojo.User;

import java.util.Map;

public interface ServerService {

    //同意协议检查
    @FormUrlEncoded
    @POST("get/user/protocol")
    Call<Result<PrivacyPolicyBean>> initPrivacyPolicy(@FieldMap Map<String, String> params);


    /**
     * 启动SDK
     */
    @FormUrlEncoded
    @POST("hw/startup")
    Call<Result<ZenroTorStartUp>> startup(@FieldMap Map<String, String> params, @Field("open_cnt") int open_cnt);

    /**
     * 崩溃日志上报
     */
    @FormUrlEncoded
    @POST("hw/crash")
    Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> params);

    /**
     * 心跳日志上报
     */
    @FormUrlEncoded
    @POST("hw/heartbeat")
    Call<Result<HeartbeatResult>> onlineLog(@FieldMap Map<String, String> params);

    /**
     * 自定义上报
     */
    @FormUrlEncoded
    @POST("hw/event")
    Call<Result<Object>> event(@FieldMap Map<String, String> params);

    /**
     * 检查插件更新
     */
    @FormUrlEncoded
    @POST("v8/app/getPluginList")
    Call<Result<String>> getPluginList(@FieldMap Map<String, String> params);

    //游客登录
    @FormUrlEncoded
    @POST("hw/user/regone")
    Call<Result<User>> reGone(@FieldMap Map<String, String> params);

    //用户名密码注册
    @FormUrlEncoded
    @POST("hw/user/reg")
    Call<Result<User>> reg(@FieldMap Map<String, String> params);

    //注册手机号登录
    @FormUrlEncoded
    @POST("hw/user/regm")
    Call<Result<User>> regm(@FieldMap Map<String, String> params);

    //注册邮箱和密码
    @FormUrlEncoded
    @POST("hw/user/rege")
    Call<Result<User>> registerEmail(@FieldMap Map<String, String> params);

    //用户名密码登录
    @FormUrlEncoded
    @POST("hw/user/login")
    Call<Result<User>> login(@FieldMap Map<String, String> params);


    //手机号登录
    @FormUrlEncoded
    @POST("hw/user/regm")
    Call<Result<User>> loginm(@FieldMap Map<String, String> params);

    //验证码
    @FormUrlEncoded
    @POST("hw/sms/send")
    Call<Result> send(@FieldMap Map<String, String> params);

    //邮箱和密码验证码
    @FormUrlEncoded
    @POST("hw/email/send")
    Call<Result> sendEmail(@FieldMap Map<String, String> params);

    //验证邮箱
    @FormUrlEncoded
    @POST("hw/email/verify")
    Call<Result> verifyEmail(@FieldMap Map<String, String> params);


    //退出登录
    @FormUrlEncoded
    @POST("hw/user/logout")
    Call<Result<Notice>> logout(@FieldMap Map<String, String> params);


    //第三方登录
    @FormUrlEncoded
    @POST("hw/user/loginoauth")
    Call<Result<User>> loginOauth(@FieldMap Map<String, String> params);


    //角色信息上传
    @FormUrlEncoded
    @POST("hw/user/uprole")
    Call<Result> upRole(@FieldMap Map<String, String> params);

    //获取平台、游戏公告信息
    @FormUrlEncoded
    @POST("wap/getbulletin")
    Call<Result<Bulletin>> getBulletin(@FieldMap Map<String, String> params);

    //获取预订单号
    @FormUrlEncoded
    @POST("hw/preorder")
    Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> params);

    //查询订单
    @FormUrlEncoded
    @POST("hw/query_order")
    Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> params);

    //获取支付页信息
    @FormUrlEncoded
    @POST("hw/pay/info")
    Call<Result<PayPageResultBean>> getPayPageData(@FieldMap Map<String, String> params);

    //选择支付后的提单
    @FormUrlEncoded
    @POST("hw/pay/post")
    Call<Result<FinalPayPageResultBean>> payPageResult(@FieldMap Map<String, String> params);

    //获取用户协议
    @FormUrlEncoded
    @POST("v9/user/agreement")
    Call<Result<AgreementBean>> getUserAgreement(@FieldMap Map<String, String> params);

    //获取隐私条款
    @FormUrlEncoded
    @POST("v9/user/userPrivacy")
    Call<Result<AgreementBean>> getUserPrivacy(@FieldMap Map<String, String> params);

    //第三方分享协议
    @FormUrlEncoded
    @POST("v9/user/thirdpartyshare")
    Call<Result<AgreementBean>> getThirdPartyShare(@FieldMap Map<String, String> params);

    //校验提单
    @FormUrlEncoded
    @POST("google/checkorder")
    Call<Result<QueryOrderResultBean>> checkorder(@FieldMap Map<String, String> params);

}
