/*
 * Builds the request for each SDK server endpoint and returns it as an unexecuted Retrofit Call
 * that the caller must enqueue or execute. Every request starts from the device parameters
 * supplied by PhoneInfoMap. That map is sent alone, or with a few fixed fields added, or merged
 * with model objects through mergeParam. A single ServerService, built once against getServerUrl,
 * serves all calls, and the URL helpers at the end use the same base.
 */
package com.zenrotor.sdkcore.domain;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.SdkNativeConstant;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.zenrotor.sdkcore.domain.pojo.AgreementBean;
import com.zenrotor.sdkcore.domain.pojo.Bulletin;
import com.zenrotor.sdkcore.domain.pojo.FinalPayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.HeartbeatResult;
import com.zenrotor.sdkcore.domain.pojo.ZenroTorStartUp;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Notice;
import com.zenrotor.sdkcore.domain.pojo.Oauth;
import com.zenrotor.sdkcore.domain.pojo.Order;
import com.zenrotor.sdkcore.domain.pojo.OrderInfo;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.PrivacyPolicyBean;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.domain.pojo.QueryOrderResultBean;
import com.zenrotor.sdkcore.domain.pojo.Result;
import com.zenrotor.sdkcore.domain.pojo.Role;
import com.zenrotor.sdkcore.domain.pojo.Sms;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.floatview.util.JsonHolder;
import com.zenrotor.sdkcore.util.Event;
import com.zenrotor.sdkcore.util.HttpClientUtils;
import com.zenrotor.sdkcore.util.MapUtil;
import com.zenrotor.sdkcore.util.PhoneInfoMap;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NetworkApi {

    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";
    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";
    private final ServerService serverService;


    private static class SingletonHolder {

        /**
         * The instance, and with it the Retrofit service, is created on the first getInstance
         * call, and class initialization makes that creation happen only once.
         */
        private static NetworkApi instance = new NetworkApi();
    }

    public static NetworkApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Concatenates base and suffix on each call; the service built in the constructor keeps the
     * value read at that time.
     */
    public String getServerUrl() {
        return SdkNativeConstant.BASE_URL + SdkNativeConstant.BASE_SUFFIX_URL;
    }


    private NetworkApi() {

        String serverUrl = getServerUrl();
        serverService = new Retrofit.Builder().baseUrl(serverUrl)
                .client(HttpClientUtils.getInstance().getHttpClient())
                // Callbacks run on the main thread, as Retrofit does on a device: they update views.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .build().create(ServerService.class);
        // Stores the server URL in the SP_PLUGIN_UPDATE_API preferences file under
        // KEY_PLUGIN_UPDATE_API, and the true flag makes SPUtils commit it synchronously.
        SPUtils.getInstance(SP_PLUGIN_UPDATE_API).put(KEY_PLUGIN_UPDATE_API, serverUrl, true);

    }

    /**
     * 获取隐私政策信息
     */
    public Call<Result<PrivacyPolicyBean>> initPrivacyPolicy() {

        // Like most calls here, this passes the PhoneInfoMap result directly, without copying it.
        return serverService.initPrivacyPolicy(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 启动SDK
     */
    public Call<Result<ZenroTorStartUp>> startUp(int isFirstStartUp) {
        // isFirstStartUp is sent as the separate open_cnt form field, alongside the device
        // parameters.
        return serverService.startup(PhoneInfoMap.getInstance().getPhoneInfo(), isFirstStartUp);
    }

    /**
     * 上传崩溃日志
     */
    public Call<Result<Object>> uploadErrorLog(String msg) {

        // Copying into a new TreeMap means the map from PhoneInfoMap is not changed when the two
        // crash fields are added; keys come out in sorted order.
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("crash-active", "activity");
        map.put("crash-msg", msg);
        return serverService.uploadErrorLog(map);
    }

    /**
     * 心跳日志
     */
    public Call<Result<HeartbeatResult>> onlineLog() {
        return serverService.onlineLog(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 自定义上报
     */
    public Call<Result<Object>> event(Event event) {
        Map map = new TreeMap<String, String>();
        // Fields come entirely from getEventInfo for the given event, copied into a sorted map.
        map.putAll(PhoneInfoMap.getInstance().getEventInfo(event));

        return serverService.event(map);
    }

    /**
     * 检查插件更新
     */
    public Call<Result<String>> getPluginList() {
        return serverService.getPluginList(PhoneInfoMap.getInstance().getPhoneInfo());
    }


    /**
     * 注册_检测游客
     */
    public Call<Result<User>> reGone() {
        return serverService.reGone(PhoneInfoMap.getInstance().getPhoneInfo());
    }


    /**
     * 注册
     */
    public Call<Result<User>> reg(Mem mem) {
        return serverService.reg(mergeParam(mem));
    }


    /**
     * 注册手机号和短信验证码
     */
    public Call<Result<User>> regm(Sms sms, Mem mem) {
        // mem is merged after sms, so on a key they share, mem's value is sent.
        return serverService.regm(mergeParam(sms, mem));
    }


    /**
     * 登录
     */
    public Call<Result<User>> login(Mem mem) {
        return serverService.login(mergeParam(mem));
    }


    /**
     * 登录手机号和短信验证码
     */
    public Call<Result<User>> loginm(Sms sms, Mem mem) {
        return serverService.loginm(mergeParam(sms, mem));
    }


    /**
     * 验证码
     */
    public Call<Result> send(Sms sms) {
        // send returns a raw Result, so its data field is untyped.
        return serverService.send(mergeParam(sms));
    }

    /**
     * 退出登录
     */
    public Call<Result<Notice>> logout() {
        return serverService.logout(PhoneInfoMap.getInstance().getPhoneInfo());
    }


    /**
     * 第三方登录
     */
    public Call<Result<User>> loginOauth(Oauth oauth) {
        return serverService.loginOauth(mergeParam(oauth));
    }


    /**
     * 角色更新
     */
    public Call<Result> upRole(Role role) {
        return serverService.upRole(mergeParam(role));
    }

    /**
     * 获取公告
     */
    public Call<Result<Bulletin>> bulletin() {
        // Sends only the device parameters, copied into a sorted map.
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.getBulletin(map);
    }

    /**
     * 获取预订单号
     */
    public Call<Result<OrderInfo>> preorder(Order order, Role role) {
        // role is merged after order, so a field present in both takes role's value.
        return serverService.preorder(mergeParam(order, role));
    }

    /**
     * 查询订单
     */
    public Call<Result<QueryOrder>> queryOrder(String orderId) {
        // Retrofit rejects null values in a @FieldMap, so a null orderId makes this request fail
        // once it is executed.
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("order-order_id", orderId);
        return serverService.queryOrder(map);
    }

    /**
     * 支付页信息
     */
    public Call<Result<PayPageResultBean>> payPage(String orderId, String payToken) {
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("order-order_id", orderId);
        map.put("pay_token", payToken);
        return serverService.getPayPageData(map);
    }

    /**
     * 最终的支付页信息
     */
    public Call<Result<FinalPayPageResultBean>> payPageResult(String orderId, String payToken, String payWay, boolean hasPtb) {
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        map.put("order-order_id", orderId);
        map.put("pay_token", payToken);
        map.put("payway", payWay);
        // has_ptb is sent as a string: true becomes "2" and false becomes "1".
        map.put("has_ptb", hasPtb ? "2" : "1");
        return serverService.payPageResult(map);
    }

    /**
     * 获取SDK用户协议
     */
    public Call<Result<AgreementBean>> getUserAgreement() {
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.getUserAgreement(map);
    }

    /**
     * 获取SDK隐私协议
     */
    public Call<Result<AgreementBean>> getUserPrivacy() {
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.getUserPrivacy(map);
    }

    /**
     * 获取第三方共享信息协议
     */
    public Call<Result<AgreementBean>> getThirdPartyShare() {
        return serverService.getThirdPartyShare(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 验证提单状态
     */
    public Call<Result<QueryOrderResultBean>> checkorder(String appVerifyStr, String orderId, String transId) {
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // Adds the verify string, order id and transaction id to the device parameters under keys
        // with the order- prefix.
        map.put("order-appverifystr", appVerifyStr);
        map.put("order-order_id", orderId);
        map.put("order-trans_id", transId);
        return serverService.checkorder(map);
    }

    // ===== 帮助封装 =====
    private Map<String, String> mergeParam(Object... object) {
        // Merges in order: device parameters first, then the MapUtil.format result of each object,
        // so a later entry overwrites an earlier one on the same key. A null varargs array leaves
        // just the device parameters. For example, mergeParam(sms, mem) sends every device field,
        // then the sms fields, and mem wins any key it shares with sms.
        Map map = new TreeMap<String, String>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo()); // 公共参数
        if (object != null) {
            for (Object t : object) {
                map.putAll(MapUtil.format(t));
            }
        }
        // Only key names are logged, joined as "a; b; ", so field values stay out of the log.
        StringBuilder builder = new StringBuilder();
        Set<String> set = map.keySet();
        for (String key : set) {
            builder.append(key);
            builder.append("; ");

        }
        Log.i("ZENROTOR", builder.toString());

        return map;
    }

    /**
     * These return plain URL strings built on getServerUrl, not Calls.
     */
    public String getForgetPwdApi() {
        return getServerUrl() + "wap/forgetpwd/index";
    }

    public String getFloatApi() {
        return getServerUrl() + "cfloat/index.html";
    }

    public String getAgreementApi() {
        return getServerUrl() + "app/reg/agreement";
    }

    //注册邮箱或者手机号
    public Call<Result<User>> regEmail(Sms sms, Mem mem) {
        // Same parameters as regm, but sent to the email registration endpoint.
        return serverService.registerEmail(mergeParam(sms, mem));
    }


    //邮箱或手机验证码
    public Call<Result> sendEmailVerify(Sms sms) {
        return serverService.sendEmail(mergeParam(sms));
    }

    //验证邮箱
    public Call<Result> verifyEmail(Sms sms) {
        return serverService.verifyEmail(mergeParam(sms));
    }

}
