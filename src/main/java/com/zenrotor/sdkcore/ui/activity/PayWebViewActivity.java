/*
 * Hosts the web payment page from the "url" extra in a HuoWebView and is the IPayHandler that the
 * page's JavaScript bridge calls back into. Plugin payment requests from the page (huoGood,
 * huoPay) run through the plugin pay flow. Result and notify callbacks go straight to queryOrder,
 * which reports the server's verdict to ZenroTorManager and finishes. Back, from the system key or
 * the title bar, reports a user cancel with the Intent's amount.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.base.BaseActivity;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.pay.HuoPayApi;
import com.zenrotor.sdkcore.pay.IPayListener;
import com.zenrotor.sdkcore.ui.view.TitleView;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.UserHandler;
import com.zenrotor.sdkweb.js.JSCommonApi;
import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IPayHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebViewActivity extends BaseActivity implements IPayHandler {
    private static final int CODE_PAY_FAIL = -1;
    // 用户取消支付
    private static final int CODE_PAY_CANCEL = -2;

    HuoWebView webview;
    TitleView titleView;

    private String url;
    /**
     * Amount from the "money" extra, 0 if absent. It is used for cancel reports and for checks
     * started by callGood and payNotify; plugin callbacks pass their own amount instead.
     */
    private float money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_webview);

        initData();
        setupUI();
    }

    private void initData() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            LogUtils.e("float url=" + url);
            money = getIntent().getFloatExtra("money", 0f);
        }
    }

    private void setupUI() {
        titleView = findViewById(R.id.titleView);
        webview = findViewById(R.id.webview);
        webview.setTitleView(titleView);

        titleView.setTitle(getResources().getString(R.string.huo_sdk_title_pay));
        titleView.setTitleFollowWeb(false);

        // The bridge is exposed to page JavaScript as "huo". It forwards user calls to UserHandler
        // and payment calls to this activity.
        JSCommonApi jsCommonApi = new JSCommonApi(this, webview, "andsdk");
        jsCommonApi.setIUserHandler(new UserHandler(this));
        jsCommonApi.setIPayHandler(this);
        webview.addJavascriptInterface(jsCommonApi, "huo");
        // The URL loads after the bridge is registered, so the loaded page can reach "huo".
        webview.loadUrl(url);
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Hides the WebView, clears its children and detaches it from its parent before destroy(),
        // then nulls the field.
        if (webview != null) {
            webview.setVisibility(View.GONE);
            webview.removeAllViews();

            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
            }

            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the page while the activity is not visible; onResume resumes it.
        webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    public void onBackPressed() {
        cancelPay();
        setBackFinish(true);
    }

    @Override
    public void payResult(String orderId, String actualMoney, String cpStatus, String extParams) {
        payNotify(orderId);
    }

    /**
     * H5创建订单
     */
    @Override
    public void huoGood(String goodOrder) {
        // The page's order JSON must carry a numeric real_amount. On a parse failure only the
        // stack trace is printed, so no payment starts and nothing is reported.
        try {
            JSONObject order = new JSONObject(goodOrder);
            double price = order.getDouble("real_amount");
            // The page's order JSON goes to the plugin unchanged, together with the parsed price.
            HuoPayApi.getInstance().startPluginPay(this, new IPayListener() {
                @Override
                public void paySuccess(String orderId, float money) {
                    LogUtils.e("pay_success", orderId);
                    LogUtils.e("pay_success", money);
                    queryOrder(orderId, money, "支付成功，等待处理");
                }

                @Override
                public void payFail(String orderId, float money, boolean queryOrder, String msg) {
                    LogUtils.e("pay_orderId", orderId);
                    LogUtils.e("pay_money", money);
                    LogUtils.e("pay_queryOrder", queryOrder);
                    LogUtils.e("pay_msg", msg);
                    if (queryOrder) {
                        queryOrder(orderId, money, msg);
                    } else {
                        ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                        finish();
                    }
                }
            }, (float) price, goodOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callGood(String orderId) {
        queryOrder(orderId, money, "支付成功，等待处理");
    }

    @Override
    public void huoPay(String goodOrder) {
        huoGood(goodOrder);
    }

    @Override
    public void payNotify(String orderId) {
        queryOrder(orderId, money, "支付成功，等待处理");
    }

    private void queryOrder(String orderId, final float money, final String msg) {
        // Same rules as HuoPayActivity's order check. Status "2" with cpStatus "2" reports handled
        // success, and status "2" otherwise reports waiting success. Any other status, a null body
        // or a server error reports CODE_PAY_FAIL, and every outcome finishes the activity.
        DialogUtil.showDialog(this, getString(R.string.huo_sdk_query_payment));
        ZenroTorManager.getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder data, String message) {
                DialogUtil.dismissDialog();
                if (data != null) {
                    //交易完成
                    if ("2".equals(data.getStatus())) {
                        //已处理
                        if ("2".equals(data.getCpStatus())) {
                            ZenroTorManager.getInstance().paymentSuccess(getString(R.string.huo_sdk_pay_successful), money);
                        } else {
                            ZenroTorManager.getInstance().paymentSuccess(getString(R.string.huo_sdk_pay_successful_wait), money);
                        }
                    } else {
                        ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                    }
                } else {
                    ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                }
                finish();
            }


            @Override
            protected void onError(int code, String msg) {
                DialogUtil.dismissDialog();
                ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                finish();
            }
        });
    }

    private void cancelPay() {
        // Uses the Intent's amount, which is 0 when the launcher set no "money" extra.
        ZenroTorManager.getInstance().paymentError(CODE_PAY_CANCEL, getString(R.string.huo_sdk_user_cancel_pay), this.money);
    }
}
