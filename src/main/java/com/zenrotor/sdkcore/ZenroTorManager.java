/*
 * Coordinates the SDK's life cycle as one shared object: start-up, privacy consent, login, role
 * reports, payment, logout and the floating menu, and it reports each outcome to the host by
 * calling a method of that name on the host class through reflection. init sets up payment, the
 * background plugin service and Google billing, then runs the native init. The native init leads
 * to startUp, either directly or after the privacy-policy step. startUp may first hand off to the
 * host's permission request; the startup call then loads the language pack off the main thread and
 * applies the server settings on it. Only after that does initSuccess open the gated calls (pay,
 * role, login, logout). Payment runs from showPay through a server preorder to Google billing, a
 * web page or the SDK pay page, and the static paying flag lets one result per payment reach the
 * host.
 */
package com.zenrotor.sdkcore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.so.NativeListener;
import com.game.sdk.so.SdkNative;
import com.zenrotor.dl.dl.internal.DLIntent;
import com.zenrotor.dl.dl.internal.DLPluginManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import com.zenrotor.sdkcore.aihelp.AiHelpManager;
import com.zenrotor.sdkcore.billing.BillingManager;
import com.zenrotor.sdkcore.bridge.BulletinCallBack;
import com.zenrotor.sdkcore.bridge.LogincallBack;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.DownloadUtil;
import com.zenrotor.sdkcore.domain.HeartBeatServerCallback;
import com.zenrotor.sdkcore.domain.LogServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.pojo.AgreementBean;
import com.zenrotor.sdkcore.domain.pojo.AiHelpBean;
import com.zenrotor.sdkcore.domain.pojo.Bulletin;
import com.zenrotor.sdkcore.domain.pojo.CustomPayParam;
import com.zenrotor.sdkcore.domain.pojo.FloatInfo;
import com.zenrotor.sdkcore.domain.pojo.GoogleWalletBean;
import com.zenrotor.sdkcore.domain.pojo.ZenroTorStartUp;
import com.zenrotor.sdkcore.domain.pojo.InnerAuthInfo;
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
import com.zenrotor.sdkcore.domain.pojo.UpInfo;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.event.EventManager;
import com.zenrotor.sdkcore.event.appsflyer.AppsFlyerManager;
import com.zenrotor.sdkcore.pay.HuoPayApi;
import com.zenrotor.sdkcore.service.ZenrotorService;
import com.zenrotor.sdkcore.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkcore.ui.activity.HuoPayActivity;
import com.zenrotor.sdkcore.ui.activity.PrivacyPolicyActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;
import com.zenrotor.sdkcore.ui.floatview.view.AttachViewController;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.LanguageUtil;
import com.zenrotor.sdkcore.util.OnlineLogUtils;
import com.zenrotor.sdkcore.util.PhoneInfoMap;
import com.zenrotor.sdkcore.util.PluginPermissionUtils;
import com.zenrotor.sdkcore.wallte.SmallWallet;
import com.zenrotor.sdkjar.util.local.LocalApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZenroTorManager {
    /**
     * Last logged-in user, set by loginSuccess; notifyGameLoginResult, auth and
     * selectAccountLoginSuccess read it, so they need a login first.
     */
    private User user;
    /**
     * When true, the first startUp goes to the host's applyPermission instead of the startup
     * request, and the flag is cleared so that the next startUp proceeds.
     */
    private boolean mIsApplyPermission;
    // the native init that the next startUp follows was the second one
    private boolean mIsSecondSoInit;
    /**
     * Host class that receives every callback (initSuccess, loginSuccess, paymentError, and so on)
     * by method name through ReflectUtils; it is set in init.
     */
    private Class mSdkHostApiCls;
    /**
     * Set by init; checkCallOk throws while it is null, and getMainActivity, AiHelpInit and
     * checkWallet cast it to Activity.
     */
    private Context mContext;
    /**
     * Logout type codes passed back to the host; TYPE_TOKEN_INVALID clears the login locally with
     * no server call.
     */
    private int TYPE_NORMAL_LOGOUT = 1;
    private int TYPE_SWITCH_ACCOUNT = 2;
    private int TYPE_TOKEN_INVALID = 3;
    /**
     * Becomes true only at the end of a successful startup, and is reset to false when the native
     * init fails; checkCallOk(true) reads it.
     */
    private boolean initSuccess = false;
    /**
     * Set each time the login screen opens; setRole reports the time elapsed since then as the
     * role's online time.
     */
    private long loginTime = 0L;
    /**
     * Interval handed to OnlineLogUtils; onlineLogStart does nothing while it is 0 or less.
     */
    public static int heart_time; //心跳时长，由启动接口返回
    /**
     * ORIENTATION_UNDEFINED means isLandScape falls back to the current resource configuration.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Set to true when preorder opens a payment web page.
     */
    public static boolean isShowAuthWeb; // 是否正在显示支付网页

    private FloatInfo floatInfo;

    private Notice notice;


    /**
     * Static so it is shared across all payment callbacks; showPay sets it, and paymentSuccess or
     * paymentError forwards a result only while it is set and then clears it.
     */
    private static boolean paying;
    /**
     * Time in ms of the last showPay call, used for the 300 ms repeat guard.
     */
    private static long prePayTime;


    /**
     * Bound to the main looper, so runUiThread and the delayed float-view show run on the UI
     * thread; recycle removes anything still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    // google支付
    private BillingManager billingManager;
    /**
     * 本地商品信息Map,key为商品id
     */
    private static Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private BillingClient mBillingClient;
    /**
     * Open id from the most recent loginOauth call, passed to the Google purchase flow; it stays
     * null when no OAuth login took place.
     */
    private String GoogleId;
    /**
     * SDK order id of the latest Google purchase flow; onPurchasesUpdated sends it to the server
     * with the Play purchase so the two can be matched.
     */
    private String google_o_Id;

    private PrivacyPolicyBean privacyPolicyBean;  //用户协议、隐私政策、第三方共享实体类

    /**
     * Created lazily by getAttachViewController.
     */
    private AttachViewController attachViewController;

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ZenroTorManager instance = new ZenroTorManager();
    }

    public static ZenroTorManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private ZenroTorManager() {

    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces only the context; the host class and the init state stay as init left them.
     */
    public void setContext(Context context) {
        mContext = context;
    }


    /**
     * Starts a payment from the host's JSON parameters and reports the result to the host through
     * paymentSuccess or paymentError, either here or later from a callback.
     */
    public void showPay(final Activity context, String payParamJson) {

        // Repeat guard: a call within 300 ms of the previous one is rejected and also refreshes
        // the timestamp. For example, calls at 0, 200 and 450 ms: the second is rejected (200 ≤
        // 300) and so is the third (450 − 200 = 250 ≤ 300).
        if (System.currentTimeMillis() - prePayTime <= 300) {
            prePayTime = System.currentTimeMillis();
            Toast.makeText(mContext, R.string.huo_sdk_net_repeat, Toast.LENGTH_LONG).show();
            return;
        }
        prePayTime = System.currentTimeMillis();

        // Set before any validation, so that a failed check below still reaches the host through
        // paymentError.
        paying = true;
        Gson gson = new Gson();
        CustomPayParam payParam = null;
        // Malformed JSON leaves payParam null, which checkPayParams turns into a parameter error.
        try {
            payParam = gson.fromJson(payParamJson, CustomPayParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // checkPayParams also fills in default currency, description and ext on the object before
        // the order is built.
        if (!checkPayParams(payParam)) {
            // payParam may be null here, so the amount reported is 0 and the raw JSON is appended
            // to the message.
            paymentError(-1, getContext().getString(R.string.huo_sdk_param_error) + payParamJson, 0);
            return;
        }

        // Pay is refused until startup has finished.
        if (!checkCallOk(true)) {
            paymentError(-1, getContext().getString(R.string.huo_sdk_use_pay_failed), payParam.getProduct_price());
            return;
        }

        // Copies the CP fields into the order; the role is not part of the order and goes to
        // preorder separately.
        final Order order = new Order(); /*新建一个订单*/
        order.setCp_order_id(payParam.getCp_order_id());
        order.setCurrency(payParam.getCurrency());
        order.setProduct_price(payParam.getProduct_price());
        order.setProduct_id(payParam.getProduct_id());
        order.setProduct_name(payParam.getProduct_name());
        order.setProduct_desc(payParam.getProduct_desc());
        order.setProduct_cnt(payParam.getProduct_cnt());
        order.setExt(payParam.getExt());


        EventManager.getInstance().startEvent(EventManager.EVENT_PAY, payParamJson);
        final CustomPayParam finalPayParam = payParam;

        // The server's preorder result decides the payment channel through its check value.
        NetworkApi.getInstance().preorder(order, payParam.getRole()).enqueue(new BaseServerCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo, String msg) {

                // 获取google商店的商品信息
                List<String> list = new ArrayList<>();
                // The SKU query result only goes to the log; the purchase flow below does not wait
                // for it.
                list.add(finalPayParam.getProduct_id());
                billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, list, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        Log.e("zenrotor", "billingManager:" + list);

                    }
                });
                //获取到订单金额信息
                AppsFlyerManager.setOrderMoney(finalPayParam.getProduct_price());

                //如果是google支付
                if (orderInfo != null && orderInfo.getCheck() == 2) {
                    Log.e("zenrotor", "finalPayParam:" + finalPayParam.toString());
                    // Must be saved before the flow starts, because onPurchasesUpdated reads it
                    // once Play answers.
                    google_o_Id = orderInfo.getOrder_id();
                    // The purchase result comes back later through onPurchasesUpdated in the
                    // BillingManager listener, not to this method.
                    billingManager.initiatePurchaseFlow(
                            finalPayParam.getProduct_id(),
                            orderInfo.getOrder_id(), //SDK平台订单号
                            finalPayParam.getProduct_name(),
                            finalPayParam.getProduct_id(),
                            finalPayParam.getProduct_cnt(),
                            finalPayParam.getProduct_name(),
                            finalPayParam.getProduct_price(),
                            GoogleId,
                            BillingClient.SkuType.INAPP
                    );

                    Map param = new HashMap();
                    param.put("pay_param", finalPayParam);
                    AppsFlyerManager.trackEvent("google_pay", param);


                } else if (orderInfo != null && orderInfo.getCheck() == 1 && !StringUtils.isEmpty(orderInfo.getUrl())) {
                    // The web page is given the flag forbid_back_close; no result for this branch
                    // comes back through this method.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", orderInfo.getUrl());
                    bundle.putBoolean("forbid_back_close", true);
                    Log.e("zenrotor", "preorder" + bundle);
                    isShowAuthWeb = true;
                    getInstance().startPluginActivity(FloatMenuWebActivity.class, bundle);

                    Map<String, Object> param = new HashMap<>();
                    param.put("order_info", orderInfo);
                    AppsFlyerManager.trackEvent("other_pay", param);


                } else {
                    // Fetches the SDK pay page for this order, passing the order's price for any
                    // error report.
                    payPage(orderInfo.getOrder_id(), orderInfo.getPay_token(), order.getProduct_price());
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                // A preorder failure ends the payment with the server's code and message.
                paymentError(code, msg, order.getProduct_price());
            }
        });

    }

    /**
     * Fetches pay-page data for an order and its pay token and opens HuoPayActivity with it; price
     * is used only if that request fails.
     */
    private void payPage(String orderNO, final String payToken, final float price) {
        NetworkApi.getInstance().payPage(orderNO, payToken).enqueue(new BaseServerCallback<PayPageResultBean>() {
            @Override
            public void onSuccess(PayPageResultBean result, String msg) {
                pay(mContext, result.getProduct_name(), result);
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtils.e("preorder fail code=" + code + " msg=" + msg);
                paymentError(code, msg, price);
            }
        });
    }

    /**
     * Passes the page data and product name to HuoPayActivity as extras.
     */
    private void pay(Context context, String productName, PayPageResultBean payPageResult) {
        Intent intent = new Intent(context, HuoPayActivity.class);
        intent.putExtra("data", payPageResult);
        intent.putExtra("product_name", productName);
        context.startActivity(intent);
    }

    /**
     * 充值信息检测
     *
     * @return
     */
    private boolean checkPayParams(CustomPayParam payParam) {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_net_fail"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!LoginControl.isLogin()) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_pay_please_login"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (payParam == null) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_pay_param_err"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (payParam.getCp_order_id() == null) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_pay_order_id_null"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A price of exactly 0 is rejected.
        if (payParam.getProduct_price() == 0) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_pay_price_null"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            {   //价格多于两位小数时记录日志
                float price = payParam.getProduct_price();
                // Flags more than two decimals: 9.995 gives about 999.5 − 999 > 0, so it is
                // logged, while 9.99 gives no remainder.
                if (price * 100 - (int) (price * 100) > 0) {
                    LogUtils.d("checkPayParams", "价格不合理，多于两位小数,已经去掉");
                    payParam.setProduct_price(price);
                }
            }
        }

        if (payParam.getProduct_id() == null) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_pay_goods_null"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (payParam.getProduct_name() == null) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_pay_goods_name_null"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(payParam.getCurrency())) {
            payParam.setCurrency("CNY");
        }

        if (TextUtils.isEmpty(payParam.getProduct_desc())) {
            payParam.setProduct_desc(payParam.getProduct_name());
        }

        if (payParam.getExt() == null) {
            payParam.setExt(" ");
        }
        // The payment's role has to pass the same checks as setRole.
        return checkRoleInfoParam(payParam.getRole());
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setFloatInfo(FloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }

    /**
     * Reports the game role to the server after the init and network checks; the outcome goes to
     * the host's submitSuccess or submitFail.
     */
    public void setRole(String roleInfoJson) {
        if (!checkCallOk(true)) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mContext, LanguageUtil.getLanguage("huo_sdk_net_fail"), Toast.LENGTH_SHORT).show();
            return;
        }


        Gson gson = new Gson();
        Role role = null;
        try {
            role = gson.fromJson(roleInfoJson, Role.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Also covers JSON that failed to parse, because role is then null.
        if (!checkRoleInfoParam(role)) return;

        // Online time is in ms since the login screen last opened; showLogin at 1000 and setRole
        // at 61000 give 60000.
        role.setOnlineTime(System.currentTimeMillis() - loginTime);

        // Stored globally before the upload, so it holds this role even when the upload fails.
        SdkConstant.GAME_ROLE_INFO_JSON = gson.toJson(role);

        NetworkApi.getInstance().upRole(role).enqueue(new BaseServerCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                submitSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                submitFail(msg);
            }
        });
    }

    /**
     * Requires a login but not the init check; the result goes to the host's getBulletin or
     * getBulletinFail.
     */
    public void getBulletin() {
        if (!LoginControl.isLogin()) {
            LogUtils.e("未登录，请勿调用获取公告");
            return;
        }

        NetworkApi.getInstance().bulletin().enqueue(new BaseServerCallback<Bulletin>() {
            @Override
            public void onSuccess(Bulletin result, String msg) {
                getBulletinSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                getBulletinFail(msg);
            }
        });
    }

    /**
     * Stores the float view's starting position in SdkConstant.
     */
    public void setFloatInitXY(int x, int y) {
        SdkConstant.floatInitX = x;
        SdkConstant.floatInitY = y;
    }

    /**
     * 打开登录界面
     *
     * @param context          Activity
     * @param isShowQuikLogin  是否显示快速登录
     */
    public void showLogin(Context context, boolean isShowQuikLogin) {

        // Gated on init; each time the screen opens, loginTime restarts.
        if (!checkCallOk(true)) return;
        loginTime = System.currentTimeMillis();

        Log.e("showlogin", "show");

        // type 1 hides quick login and type 0 shows it; the intent is built with mContext but
        // started from the caller's context.
        Intent intent = new Intent(mContext, UserActivity.class);
        intent.putExtra("type", !isShowQuikLogin ? 1 : 0);

        context.startActivity(intent);
    }

    /**
     * Stores the context and host class first, because initEnvironment and every later callback
     * use them; then it installs the crash handler and starts the first native init.
     */
    public void init(Context context, Class sdkHostApiCls, boolean isApplyPermission) {
        Log.i("Zenrotor", "sdkcore ZenrotorManager init()");
        mContext = context;
        mSdkHostApiCls = sdkHostApiCls;
        mIsApplyPermission = isApplyPermission;
        initEnvironment();
        // 初始化App异常处理器
        HuoUnionApplicationExceptionHandler.getInstance().init();

        nativeInit(false);
    }

    /**
     * @param isSecondInit 用来判断 so 是否为第二次初始化
     */
    private void nativeInit(final boolean isSecondInit) {
        // 调用Native方法
        Log.e("abner", "nativeInit");
        mIsSecondSoInit = isSecondInit;
        DialogUtil.showDialog(mContext, mContext.getString(R.string.huo_sdk_initing));
        EventManager.getInstance().startEvent(EventManager.EVENT_INIT, null);
        SdkNativeApi.init(mContext.getApplicationContext(), 2, isSecondInit, new NativeListener() {
            @Override
            public void onSuccess() {

                getInstance().runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐私政策状态为2表示已经通过，直接启动；否则请求隐私政策
                        if ("2".equals(LocalApi.getInstance().getPrefZenroTorPrivacyPolicy())) {
                            startUp();
                        } else {
                            initPrivacyPolicy();
                        }
                    }
                });
            }

            @Override
            public void onFail(final int code, final String msg) {
                // Cleared on the native thread before the error is posted, so gated calls are
                // already refused.
                initSuccess = false;
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initError(String.valueOf(code), msg);
                    }
                });
            }
        });
    }

    /**
     * 获取主Acty
     */
    public Activity getMainActivity() {
        if (mContext != null) {
            return (Activity) mContext;
        } else {
            return null;
        }
    }

    /**
     * Prepares the pay API, starts ZenrotorService through the plugin manager and creates the
     * Google billing manager with its update listener.
     */
    private void initEnvironment() {

        HuoPayApi.getInstance().init();
        //启动后台服务
        DLIntent dlIntent = new DLIntent("com.zenrotor.sdkcore", ZenrotorService.class);
        DLPluginManager.getInstance(mContext).startPluginService(mContext, dlIntent);

        //BillingManager 需要 Activity 上下文
        billingManager = new BillingManager(getActivity(mContext), new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {

                Log.e("zenrotor", "google pay init success!");
            }

            @Override
            public void onConsumeFinished(String token, int result) {
                LogUtils.e("onConsumeFinished token=" + token + " result=" + result);
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases, int result) {
                LogUtils.e("onPurchasesUpdated purchases=" + purchases + " result=" + result);
                final float money = AppsFlyerManager.getOrderMoney();
                if (result != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
                    paymentError(result, getContext().getString(R.string.huo_sdk_payment_failed), money);
                    return;
                }
                // A purchase counts once the server has checked it against the SDK order.
                Purchase purchase = purchases.get(0);
                // The server checks the Play purchase JSON against the SDK order id and the Play
                // order id, and only its answer decides success or failure.
                NetworkApi.getInstance().checkorder(purchase.getOriginalJson(), google_o_Id, purchase.getOrderId())
                        .enqueue(new BaseServerCallback<QueryOrderResultBean>() {
                            @Override
                            public void onSuccess(QueryOrderResultBean data, String msg) {
                                paymentSuccess(getContext().getString(R.string.huo_sdk_pay_successful), money);
                            }

                            @Override
                            protected void onError(int code, String msg) {
                                paymentError(code, msg, money);
                            }
                        });
            }
        });
    }

    /**
     * 初始化隐私政策
     */
    public void initPrivacyPolicy() {
        NetworkApi.getInstance().initPrivacyPolicy().enqueue(new BaseServerCallback<PrivacyPolicyBean>(false) {
            @Override
            public void onSuccess(PrivacyPolicyBean result, String msg) {
                setPrivacyPolicyBean(result);
                needShowPolicyDialog();
            }

            @Override
            public void onFailure(Call<Result<PrivacyPolicyBean>> call, Throwable t) {
                // super.onFailure reports through onError, which goes on with the SDK init
                super.onFailure(call, t);
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                //请求失败，还是要继续走sdk初始化
                needShowPolicyDialog();
            }
        });
    }

    /**
     * 根据网络数据显示隐私政策弹窗
     */
    public void needShowPolicyDialog() {
        boolean isOK = false;
        if (getPrivacyPolicyBean() != null && 1 == getPrivacyPolicyBean().getStatus()) {
            isOK = true;
        }
        if (!isOK) {
            showPrivacyPolicyDialog();
        } else {
            startUp();
        }
    }

    /**
     * 显示隐私政策弹窗
     */
    public void showPrivacyPolicyDialog() {
        // Opened as a plugin activity through DLPluginManager, not with a plain startActivity.
        DLIntent intent = new DLIntent("com.zenrotor.sdkcore", PrivacyPolicyActivity.class);
        DLPluginManager.getInstance(getContext()).startPluginActivity(getContext(), intent);
    }


    /**
     * 应用启动
     */
    public void startUp() {
        Log.i("Zenrotor", "sdkcore ZenrotorManager startUp()");
        if (mIsApplyPermission) {
            // the host calls startUp() again once its permissions are settled
            mIsApplyPermission = false;
            ReflectUtils.reflect(mSdkHostApiCls).method("applyPermission");
            Log.i("Zenrotor", "sdkcore ZenrotorManager ReflectUtils()");
        } else {
            callStartUpApi(mIsSecondSoInit);
            Log.i("Zenrotor", "sdkcore ZenrotorManager callStartUpApi()");
        }
    }

    private void startUpOld() {
    }


    /**
     * @param secondSoInit 用来判断so是否已经二次初始化过了
     */
    private void callStartUpApi(final boolean secondSoInit) {
        Log.i("Zenrotor", "callStartUpApi(final boolean secondSoInit)");
        PhoneInfoMap.getInstance().initDeviceInfo();
        // Computed on the calling thread, before the IO work is subscribed.
        final int cnt = SdkNative.addInstallOpenCnt(mContext);
        Observable.create(new ObservableOnSubscribe<ZenroTorStartUp>() {
            @Override
            public void subscribe(ObservableEmitter<ZenroTorStartUp> emitter) throws Exception {
                Response<Result<ZenroTorStartUp>> response = NetworkApi.getInstance().startUp(cnt).execute();
                Result<ZenroTorStartUp> startUpResult = response.body();
                if (startUpResult != null) {
                    //获取到启动信息
                    final ZenroTorStartUp zenroTorStartUp = startUpResult.data;
                    //先默认加载一次语言包从Assets
                    LanguageUtil.getLanguagesFromAssets(mContext);
                    Response<ResponseBody> body = null;
                    //从接口上获取语言包
                    if (startUpResult.lang != null && startUpResult.lang.length() > 0) {
                        int index = startUpResult.lang.indexOf("://");
                        index = startUpResult.lang.substring(index + 3).indexOf("/") + index + 3;
                        String baseHost = startUpResult.lang.substring(0, index + 1);
                        String urlPath = startUpResult.lang.substring(index + 1);
                        body = DownloadUtil.getInstance(baseHost).download(urlPath).execute();
                    }
                    // Falls back to the cached pack when there was no download, the response was
                    // not 200, or it had no body; each good download replaces the cache.
                    if (body != null && body.code() == 200 && body.body() != null) {//如果网络获取语言包失败，在本地取上次请求成功语言包
                        LogUtils.e("从网络获取到 获取多语言");
                        String languageStr = body.body().string();
                        LanguageUtil.setLanguagesFromString(languageStr);
                        //缓存语言包字符串
                        SPUtils.getInstance().put("Language", languageStr);
                    } else {
                        LogUtils.e("从本地获取到 获取多语言");
                        // 获取本地语言包
                        String languages = SPUtils.getInstance().getString("Language", "");
                        if (!StringUtils.isEmpty(languages)) {
                            LanguageUtil.setLanguagesFromString(languages);
                        }
                    }
                    emitter.onNext(zenroTorStartUp);
                } else {
                    // An empty response body becomes an error, which the error consumer reports as
                    // initError.
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ZenroTorStartUp>() {
            @Override
            public void accept(ZenroTorStartUp zenroTorStartUp) throws Exception {

                // Startup data can be null even with a response body; that is also an init
                // failure.
                if (zenroTorStartUp != null) {
                    heart_time = zenroTorStartUp.getHb_time();
                    SdkConstant.userToken = zenroTorStartUp.getUser_token();
                    SdkConstant.thirdLoginInfoList = zenroTorStartUp.getOauth_list();
                    // Starts the heartbeat when the server gave a positive interval.
                    onlineLogStart();

                    UpInfo upInfo = zenroTorStartUp.getUp_info();
                    // Toggle 2 on the first pass resets the native install record and reruns the
                    // native init as the second pass; that pass reaches this method again with
                    // secondSoInit true, so it does not loop, while the rest of this first pass
                    // still runs.
                    if (2  == zenroTorStartUp.getToggle() && !secondSoInit){
                        SdkNative.resetInstall(mContext);
                        //让so内部再重新初始化一次
                        nativeInit(true);
                    }
                    // Update status 1 with a URL opens it with ACTION_VIEW; with no app to handle
                    // it the exception is caught and init goes on.
                    if (upInfo != null && 1 == (upInfo.getUp_status())) {
                        String url = upInfo.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                Toast.makeText(getContext(), R.string.huo_sdk_game_update, Toast.LENGTH_LONG).show();
                                Intent viewIntent = new Intent();
                                viewIntent.setAction(Intent.ACTION_VIEW);
                                Uri u = Uri.parse(url);
                                viewIntent.setData(u);
                                getContext().startActivity(viewIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Wallet errors are caught so that they cannot stop the init.
                    try {
                        //开始检查小钱包
                        GoogleWalletBean googleWalletBean = zenroTorStartUp.getGoogle_wallet();
                        if (googleWalletBean != null) {
                            checkWallet(googleWalletBean);
                        }
                    } catch (Exception e) {
                        LogUtils.e("小钱包下载异常");
                    }

                    //初始化AiHelp
                    AiHelpBean aiHelpBean = zenroTorStartUp.getAi_help();
                    // AiHelpInit catches its own errors, including a null bean.
                    AiHelpInit(aiHelpBean);

                    // 是否为今天第一次初始化，并记录本次初始化时间
                    boolean isFirstInitToday = LocalApi.getInstance().isFirstInitToday();
                    LocalApi.getInstance().updateLastInitTime();

                    // 每天第一次初始化时上传异常日志
                    if (isFirstInitToday) {
                        stateDailyLog();
                    }

                    // Set before the host callback, so the host can already make gated calls from
                    // inside its initSuccess.
                    initSuccess = true;
                    initSuccess("200", getContext().getString(R.string.huo_sdk_init_success));

                } else {
                    initError("-1", getContext().getString(R.string.huo_sdk_init_fail_toast));

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                initError("-1", getContext().getString(R.string.huo_sdk_init_fail_toast));
                LogUtils.e("初始化失败" + throwable.getMessage());
            }
        });
    }

    /**
     * 初始化AiHelp
     */
    private void AiHelpInit(AiHelpBean aiHelpBean) {
        try {
            AiHelpManager.init((Activity) mContext,aiHelpBean.getApp_key(),aiHelpBean.getDomain(),aiHelpBean.getAnd_app_id());
        }catch (Exception error){
            LogUtils.d("AiHelpInit error");
        }
    }

    /**
     * 显示AiHelp客服会话
     */
    public void showElvaChatService(String gameName,String userName,String userId,String serverId){
        AiHelpManager.showElvaChatService(gameName,userName,userId,serverId);
    }

    /**
     * 显示AiHelp FAQ列表
     */
    public void showOPList(String gameName,String userName,String userId,String serverId){
        AiHelpManager.showOPList(gameName,userName,userId,serverId);
    }

    /**
     * Acts only when the download URL, package name and pay class are all non-empty. If the wallet
     * app is missing it opens the download URL and shows the server's message, or a default text;
     * otherwise it only logs. Exceptions propagate to the catch in callStartUpApi.
     */
    private void checkWallet(GoogleWalletBean googleWalletBean) throws Exception {
        Log.e("TAG", "开始检测是否需要下载小钱包");
        String down_url = googleWalletBean.getDown_url();
        String package_name = googleWalletBean.getPackage_name();
        String pay_class = googleWalletBean.getPay_class();
        if (!TextUtils.isEmpty(down_url) && !TextUtils.isEmpty(package_name) && !TextUtils.isEmpty(pay_class)) {
            SmallWallet smallWallet = new SmallWallet((Activity) mContext, package_name, pay_class);
            if (!smallWallet.haveApp()) {
                Log.e("TAG", "没有该包名应用:" + smallWallet + "\n开始下载:" + down_url);
                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                Uri u = Uri.parse(down_url);
                viewIntent.setData(u);
                getContext().startActivity(viewIntent);

                String msg = googleWalletBean.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.huo_sdk_wallet_update, Toast.LENGTH_LONG).show();

                }

            } else {
                Log.e("TAG", "已含有小钱包应用\n检测是否能打开界面:" + smallWallet.haveActivity());
            }


        }
    }

    /**
     * 心跳时长大于0时开始定时上报在线状态
     */
    public static void onlineLogStart() {
        if (heart_time > 0) {
            OnlineLogUtils.startPollingService(ZenroTorManager.getInstance().getContext(), heart_time);
        }
    }

    /**
     * 停止上报在线人数
     */
    public static void onlineLogClose() {
        // Stops the polling service started by onlineLogStart.
        OnlineLogUtils.stopPollingService(ZenroTorManager.getInstance().getContext());
    }

    /**
     * 心跳发送回调
     *
     * @param heartBeatServerCallback
     */
    public void startOnlineLog(HeartBeatServerCallback heartBeatServerCallback) {
        NetworkApi.getInstance().onlineLog().enqueue(heartBeatServerCallback);
    }

    /**
     * Opens the login event, which loginSuccess or loginError closes; the caller's callback gets
     * the raw server reply.
     */
    public void login(final Mem mem, final BaseServerCallback callback) {

        EventManager.getInstance().startEvent(EventManager.EVENT_LOGIN, null);

        NetworkApi.getInstance().login(mem).enqueue(callback);
    }


    /**
     * Thin forwarders: each enqueues one NetworkApi request and leaves the result to the caller's
     * callback.
     */
    public void reGone(final BaseServerCallback<User> callback) {
        NetworkApi.getInstance().reGone().enqueue(callback);
    }

    public void reg(final Mem mem, final BaseServerCallback callback) {
        NetworkApi.getInstance().reg(mem).enqueue(callback);
    }

    public void send(final Sms sms, final BaseServerCallback callback) {
        NetworkApi.getInstance().send(sms).enqueue(callback);
    }

    public void regm(final Sms sms, final Mem mem, final BaseServerCallback callback) {
        NetworkApi.getInstance().regm(sms, mem).enqueue(callback);
    }

    /**
     * The open id is kept before the request, so it is stored even when the OAuth login fails.
     */
    public void loginOauth(final Oauth oauth, final BaseServerCallback callback) {
        GoogleId = oauth.getOpen_id();
        NetworkApi.getInstance().loginOauth(oauth).enqueue(callback);
    }


    public void upRole(final Role role, final BaseServerCallback callback) {
        NetworkApi.getInstance().upRole(role).enqueue(callback);
    }

    public void queryOrder(final String orderId, final BaseServerCallback<QueryOrder> callback) {
        NetworkApi.getInstance().queryOrder(orderId).enqueue(callback);
    }

    public void regEmail(final Sms sms, final Mem mem, final BaseServerCallback callback) {
        NetworkApi.getInstance().regEmail(sms, mem).enqueue(callback);
    }

    public void sendEmailVerify(final Sms sms, final BaseServerCallback callback) {
        NetworkApi.getInstance().sendEmailVerify(sms).enqueue(callback);
    }

    public void verifyEmail(final Sms sms, final BaseServerCallback callback) {
        NetworkApi.getInstance().verifyEmail(sms).enqueue(callback);
    }


    /**
     * 日志上传：调用uploadErrorLog接口
     * 没有异常日志时不上报，上报成功后清空本地异常日志
     */
    private static void stateDailyLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorMsg = LocalApi.getInstance().getUncaughtExceptionLog();
                //如果没有需要上报的数据，直接返回
                if (TextUtils.isEmpty(errorMsg)) {
                    return;
                }
                NetworkApi.getInstance().uploadErrorLog(errorMsg).enqueue(new LogServerCallback() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        // 上报成功后清空本地异常日志
                        LocalApi.getInstance().clearExceptionLog();
                    }
                });
            }
        }).start();
    }

    /**
     * Dismisses the dialog that nativeInit showed, closes the init event and forwards to the host.
     */
    private void initSuccess(String code, String msg) {
        DialogUtil.dismissDialog();
        EventManager.getInstance().endEvent(EventManager.EVENT_INIT, true, msg);
        ReflectUtils.reflect(mSdkHostApiCls).method("initSuccess", code, msg);
    }

    private void initError(String code, String msg) {
        DialogUtil.dismissDialog();
        EventManager.getInstance().endEvent(EventManager.EVENT_INIT, false, msg);
        ReflectUtils.reflect(mSdkHostApiCls).method("initError", code, msg);
    }

    /**
     * Opens the float menu only while a user is logged in.
     */
    public void openUcenter() {

        if (LoginControl.isLogin()) {
            getAttachViewController().showFloatMenuActivity();
        }
    }

    public void setScreenOrientation(int screenOrientation) {
        LogUtils.d("orientation = " + screenOrientation);
        this.screenOrientation = screenOrientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Stops the heartbeat, cleans up the float view and removes pending handler work, such as the
     * delayed float-view show.
     */
    public void recycle() {
        onlineLogClose();
        getAttachViewController().cleanUpBeforeDestroy();

        mHandler.removeCallbacksAndMessages(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                System.exit(0);
            }
        });
    }


    /**
     * Gated on init; opens the logout event that logoutExecute closes on the server reply.
     */
    public void logout() {
        if (!checkCallOk(true)) return;
        EventManager.getInstance().startEvent(EventManager.EVENT_LOGOUT, null);
        logoutExecute(TYPE_NORMAL_LOGOUT);
    }

    /**
     * Same flow with type 2, but no logout event is opened here.
     */
    public void switchAccount() {
        if (!checkCallOk(true)) return;

        logoutExecute(TYPE_SWITCH_ACCOUNT);
    }

    /**
     * With no login it reports error -1000; an invalid token clears the login locally and reports
     * success; otherwise the server logout decides. Success stops the heartbeat, clears the login,
     * hides the float view and notifies the host.
     */
    public void logoutExecute(final int type) {
        if (!LoginControl.isLogin()) {
            ReflectUtils.reflect(mSdkHostApiCls).method("logoutError", type, "-1000", getContext().getString(R.string.huo_sdk_login_failed));
            return;
        }

        if (type == TYPE_TOKEN_INVALID) {
            onlineLogClose();
            LoginControl.clearLogin();
            ReflectUtils.reflect(mSdkHostApiCls).method("logoutSuccess", type, "200", getContext().getString(R.string.huo_sdk_logout_success));
            return;
        }

        NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
            @Override
            public void onSuccess(Notice notice, String msg) {
                onlineLogClose();
                LoginControl.clearLogin();
                removeFloatView();
                ReflectUtils.reflect(mSdkHostApiCls).method("logoutSuccess", type, "200", getContext().getString(R.string.huo_sdk_logout_success));
                EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, true, null);
            }

            @Override
            public void onError(int code, String msg) {
                ReflectUtils.reflect(mSdkHostApiCls).method("logoutError", type, String.valueOf(code), msg);
                EventManager.getInstance().endEvent(EventManager.EVENT_LOGOUT, false, "code=" + code + "_msg=" + msg);
            }
        });
    }

    /**
     * 发送登录成功消息给游戏方
     *
     * @param user
     */
    public void loginSuccess(String account, String password, final User user) {
        this.user = user;
        LoginControl.saveUserToken(user.user_token);
        SdkConstant.userToken = user.user_token;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            SPUtils.getInstance().put("fast_login", "common");
            //账号密码保存到本地，已存在的先删除再保存
            if (!UserLoginInfodao.getInstance(Utils.getApp()).findUserLoginInfoByName(account)) {
                UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(account, password);

            } else {
                UserLoginInfodao.getInstance(Utils.getApp()).deleteUserLoginByName(account);
                UserLoginInfodao.getInstance(Utils.getApp()).saveUserLoginInfo(account, password);
            }
        }

        getInstance().setFloatInfo(user.float_point);
        getInstance().setNotice(user.notice);
        notifyGameLoginResult();
    }

    /**
     * 绑定流程
     */
    private void bind() {
        if (user.auth_info != null && !TextUtils.isEmpty(user.url) && user.auth_info.getStatus() != 2) {
            Bundle bundle = new Bundle();
            bundle.putString("url", user.url);
            bundle.putBoolean("forbid_back_close", true);
            ZenroTorManager.getInstance().startPluginActivity(FloatMenuWebActivity.class, bundle);
        } else {
            //登录成功通知CP
            notifyGameLoginResult();
        }

    }

    /**
     * 认证流程
     */
    private void auth() {
        if (user.auth_info != null && !TextUtils.isEmpty(user.url) && user.auth_info.getStatus() != 2) {
            Bundle bundle = new Bundle();
            bundle.putString("url", user.url);
            bundle.putBoolean("forbid_back_close", true);
            ZenroTorManager.getInstance().startPluginActivity(FloatMenuWebActivity.class, bundle);
        } else {
            notifyGameLoginResult();
        }
    }

    /**
     * 通知游戏登陆回调
     */
    private void notifyGameLoginResult() {
        LogincallBack callBack = new LogincallBack(user.mem_id, user.uid, user.user_token);
        if (user.auth_info != null) {
            callBack.authInfo.isAuthentication = user.auth_info.getStatus() == 2;
            callBack.authInfo.realname = user.auth_info.getRealName();
            callBack.authInfo.idNumber = user.auth_info.getId_card();
            callBack.authInfo.birthday = user.auth_info.getBirthday();
        }

        //同时发送登录成功消息
        ReflectUtils.reflect(mSdkHostApiCls).method("loginSuccess", new Gson().toJson(callBack));
        //登录后重新开始心跳（注销时已停止）
        onlineLogStart();
        EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, true, new Gson().toJson(new Mem(user.mem_id, user.user_token)));
        //延时显示浮标
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");
                showFloatView();
            }
        }, 500);
        //打开公告界面
        if (!TextUtils.isEmpty(user.bulletin_url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", user.bulletin_url);
            bundle.putBoolean("forbid_back_close", true);
            ZenroTorManager.getInstance().startPluginActivity(FloatMenuWebActivity.class, bundle);
        }
    }

    /**
     * 选择账号登录成功取得新的 minemid 后也要通知游戏
     *
     * @param mg_mem_id minemid
     */
    public void selectAccountLoginSuccess(String mg_mem_id, String user_token) {
        LogUtils.d("selectAccountLogin_before_mem_id", user.mem_id);
        LogUtils.d("selectAccountLogin_before_user_token", user.user_token);

        user.mem_id = mg_mem_id;
        user.user_token = user_token;

        LogUtils.d("selectAccountLogin_after_mem_id", user.mem_id);
        LogUtils.d("selectAccountLogin_after_user_token", user.user_token);

        LoginControl.saveUserToken(user.user_token);
        SdkConstant.userToken = user.user_token;

        auth();
    }

    /**
     * 更新认证信息后通知游戏登录结果
     */
    public void loginSuccess(InnerAuthInfo innerAuthInfo) {
        if (innerAuthInfo != null) {
            user.auth_info = innerAuthInfo;
        }
        notifyGameLoginResult();
    }

    /**
     * 登录失败回调给游戏方
     *
     * @param code
     * @param msg
     */
    public void loginError(int code, String msg) {
        ReflectUtils.reflect(mSdkHostApiCls).method("loginError", code, msg);
        EventManager.getInstance().endEvent(EventManager.EVENT_LOGIN, false, new StringBuffer().append("code=").append(code).append("msg=").append(msg).toString());
    }

    /**
     * Forwards only while a payment is running, then clears the flag, so a second result for the
     * same payment is dropped.
     */
    public void paymentSuccess(String msg, float money) {

        if (paying) {
            ReflectUtils.reflect(mSdkHostApiCls).method("paymentSuccess", msg, money);
        }
        paying = false;
    }

    public void paymentError(int code, String msg, float money) {

        if (paying) {
            ReflectUtils.reflect(mSdkHostApiCls).method("paymentError", code, msg, money);
        }
        paying = false;
    }

    private void submitSuccess() {
        ReflectUtils.reflect(mSdkHostApiCls).method("submitSuccess");
    }

    /**
     * Sends the title and content to the host as JSON.
     */
    private void getBulletinSuccess(Bulletin bulletin) {
        BulletinCallBack bulletinCallBack = new BulletinCallBack(bulletin.getTitle(), bulletin.getContent());
        ReflectUtils.reflect(mSdkHostApiCls).method("getBulletin", new Gson().toJson(bulletinCallBack));
    }

    private void getBulletinFail(String msg) {
        ReflectUtils.reflect(mSdkHostApiCls).method("getBulletinFail", msg);
    }

    private void submitFail(String msg) {
        ReflectUtils.reflect(mSdkHostApiCls).method("submitFail", msg);
    }

    /**
     * Calls the host's three-argument applyPermission, not the no-argument one that startUp uses.
     */
    public void applyPermission(String hintContent, String[] permissions, final PluginPermissionUtils.FullCallback callBack) {
        ReflectUtils.reflect(mSdkHostApiCls).method("applyPermission", hintContent, permissions, callBack);
    }

    public Context getDLPluginPackage() {
        return mContext;
    }

    /**
     * Each map entry becomes a string extra; a null map starts the activity with no extras.
     */
    public void startPluginActivity(Class clz, Map<String, String> extraMap) {
        Intent intent = new Intent(mContext, clz);
        if (extraMap == null) {
            mContext.startActivity(intent);
            return;
        }
        Iterator iterator = extraMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        mContext.startActivity(intent);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    public void startPluginActivity(Class clz, Bundle bundle) {
        Intent intent = new Intent(mContext, clz);
        if (bundle == null) {
            mContext.startActivity(intent);
            return;
        }
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 角色信息参数检测
     *
     * @param role
     * @return
     */
    private boolean checkRoleInfoParam(Role role) {
        if (role == null) {
            Toast.makeText(mContext, R.string.huo_sdk_role_info_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (role.getEvent() <= 0) {
            Toast.makeText(mContext, R.string.huo_sdk_role_type_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (role.getServer_id() == null) {
            Toast.makeText(mContext, R.string.huo_sdk_role_service_id_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (role.getServer_name() == null) {
            Toast.makeText(mContext, R.string.huo_sdk_role_service_name_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (role.getRole_id() == null) {
            Toast.makeText(mContext, R.string.huo_sdk_role_id_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (role.getRole_name() == null) {
            Toast.makeText(mContext, R.string.huo_sdk_role_name_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (role.getRole_level() < 0) {
            Toast.makeText(mContext, R.string.huo_sdk_role_level_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (role.getRole_vip() < 0) {
            Toast.makeText(mContext, R.string.huo_sdk_role_vip_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Throws while init has not stored a context; with bInitCheck set, it returns false and shows
     * a toast until startup has finished.
     */
    private boolean checkCallOk(boolean bInitCheck) {
        if (mContext == null) {
            throw new RuntimeException("请在调用initSdk方法后调用此方法！");
        }
        if (bInitCheck) {
            if (!initSuccess) {
                Toast.makeText(getContext(), R.string.huo_sdk_init_fail, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Lazily created with no locking, so it is meant for main-thread use.
     */
    public AttachViewController getAttachViewController() {
        if (attachViewController == null) {
            attachViewController = new AttachViewController();
        }
        return attachViewController;
    }


    /**
     * Posts to the main looper even when already on it, so the runnable runs later.
     */
    public void runUiThread(Runnable runnable) {
        mHandler.post(runnable);

    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity: a theme wrapper around an Activity
     * gives that Activity, and an application context gives null.
     */
    private Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public boolean isLandScape() {
        // An orientation set through setScreenOrientation wins; while it is undefined, the current
        // configuration decides.
        return Configuration.ORIENTATION_LANDSCAPE == (getScreenOrientation() == Configuration.ORIENTATION_UNDEFINED ? getContext().getResources().getConfiguration().orientation : getScreenOrientation());
    }


    /**
     * Shown only while a user is logged in.
     */
    public void showFloatView() {
        if (LoginControl.isLogin()) {
            getAttachViewController().showFloatView();
        }
    }

    public void removeFloatView() {
        getAttachViewController().hideFloatView();
    }


    /**
     * 设置用户协议、隐私政策、第三方共享实体类
     *
     * @param privacyPolicyBean
     */
    public void setPrivacyPolicyBean(PrivacyPolicyBean privacyPolicyBean) {
        this.privacyPolicyBean = privacyPolicyBean;
    }

    public PrivacyPolicyBean getPrivacyPolicyBean() {
        return privacyPolicyBean;
    }


    /**
     * WebView显示用户协议
     */
    public void getUserAgreement() {
        NetworkApi.getInstance().getUserAgreement().enqueue(new BaseServerCallback<AgreementBean>() {
            @Override
            public void onSuccess(AgreementBean result, String msg) {
                String post_title = result.getPost_title();
                String post_content = result.getPost_content();
                Map<String, String> map = new HashMap<>();
                map.put("title", post_title);
                map.put("htmlText", post_content);
                getInstance().startPluginActivity(WebViewActivity.class, map);
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });

    }

    //隐私政策
    public void getUserPrivacy() {
        // Same flow as getUserAgreement, for the privacy policy.
        NetworkApi.getInstance().getUserPrivacy().enqueue(new BaseServerCallback<AgreementBean>() {
            @Override
            public void onSuccess(AgreementBean result, String msg) {
                String post_title = result.getPost_title();
                String post_content = result.getPost_content();
                Map<String, String> map = new HashMap<>();
                map.put("title", post_title);
                map.put("htmlText", post_content);
                getInstance().startPluginActivity(WebViewActivity.class, map);
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }

    //获取第三方共享
    public void getThirdPartyShare() {
        // Same flow as getUserAgreement, for third-party sharing.
        NetworkApi.getInstance().getThirdPartyShare().enqueue(new BaseServerCallback<AgreementBean>() {
            @Override
            public void onSuccess(AgreementBean result, String msg) {
                String post_title = result.getPost_title();
                String post_content = result.getPost_content();
                Map<String, String> map = new HashMap<>();
                map.put("title", post_title);
                map.put("htmlText", post_content);
                getInstance().startPluginActivity(WebViewActivity.class, map);
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }

    /**
     * 显示不同的 type 说明：0 用户协议 1隐私政策 2 第三方共享
     */
    public void gotoWebViewDialog(Context context, int type) {
        getInstance().getPrivacyPolicyBean();
        if (type == 0) {
            //显示用户协议
            getInstance().getUserAgreement();
        } else if (1 == type) {
            //显示隐私政策
            getInstance().getUserPrivacy();
        } else if (2 == type) {
            getInstance().getThirdPartyShare();
        }
    }

    public void exitGame() {
    }
}
