/*
 * Shows a payment dialog for the order passed in the launching Intent, lets the user pick one
 * payment method, and hands the order to either a native plugin flow or a web page. initData reads
 * the extras and needs at least one pay type, then initView binds the views and the PayAdapter.
 * The adapter's click callback moves the chosen flag and calls refreshPrice. The pay button sends
 * the chosen payway and the platform-coin flag to the server, and startPay routes the reply.
 * Native outcomes are checked through queryOrder before success or failure is reported to
 * ZenroTorManager.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.base.BaseActivity;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.adapter.PayAdapter;
import com.zenrotor.sdkcore.domain.pojo.FinalPayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.PayPageResultBean;
import com.zenrotor.sdkcore.domain.pojo.PayResultBean;
import com.zenrotor.sdkcore.domain.pojo.PayType;
import com.zenrotor.sdkcore.domain.pojo.QueryOrder;
import com.zenrotor.sdkcore.pay.HuoPayApi;
import com.zenrotor.sdkcore.pay.IPayListener;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.ArithUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.LanguageUtil;

import java.util.List;

public class HuoPayActivity extends BaseActivity implements PayAdapter.IPayChoiceListener, View.OnClickListener {
    LinearLayout llPayRoot;
    TextView tvPrice;
    RecyclerView rvPay;
    TextView tvName;
    View viewLine;

    private PayAdapter adapter;
    Button huoBtnPay;
    ImageView ivClose;
    TextView huo_tv_product_title, huo_tv_pay_title;

    /**
     * Pay methods from the page bean; the adapter shows this same list. initData marks the first
     * entry chosen, and click clears the last flagged entry before flagging the tapped one.
     * refreshPrice and the pay button both take the last flagged entry.
     */
    private List<PayType> payTypes;
    private String productName;
    private PayPageResultBean pageResultBean;

    //true: 使用平台币抵扣
    private boolean hasPtb;
    /**
     * Dialog width in pixels: the smaller of screen height and dialog width, minus 10dp on each
     * side. For example, 1080 and 900 px at density 3 give 900 - 2*30 = 840. The root layout and
     * the adapter both use it.
     */
    private int width;
    /**
     * Amount after platform-coin deduction and the chosen method's rate, set by refreshPrice.
     * startPay sends it as the real amount inside the plugin's JSON.
     */
    private float payPrice;

    /**
     * Code reported to ZenroTorManager for failed payments, except where a server error on the pay
     * request forwards the server's own code.
     */
    private static final int CODE_PAY_FAIL = -1;
    // 用户取消支付
    private static final int CODE_PAY_CANCEL = -2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_pay);

        initData();
    }

    @Override
    public void onPause() {
        overridePendingTransition(0,0);
        super.onPause();
    }

    private void initData() {
        // Precondition: the launcher puts the page bean under "data" and the product name under
        // "product_name".
        pageResultBean = getIntent().getParcelableExtra("data");
        productName = getIntent().getStringExtra("product_name");
        payTypes = pageResultBean.getPay_type();
        // With no pay methods there is nothing to choose, so the activity shows an error toast and
        // closes before any views are bound. The return also skips initText, whose views would
        // still be unbound.
        if (payTypes == null || payTypes.size() <= 0) {
            Toast.makeText(this, R.string.huo_sdk_get_pay_info_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // Preselects the first method so refreshPrice and the pay button have a choice before
            // the user taps anything.
            payTypes.get(0).setChoice(true);
            initView();
        }
        initText();
    }

    private void initText() {
        huoBtnPay.setText(LanguageUtil.getLanguage("huo_sdk_pay_sure"));
        huo_tv_product_title.setText(LanguageUtil.getLanguage("huo_sdk_pay_product_title"));
        huo_tv_pay_title.setText(LanguageUtil.getLanguage("huo_sdk_pay_price"));
    }

    private void initView() {
        int screenHeight = DisplayUtil.getScreenHeight();
        int dialogWidth = DisplayUtil.getDialogWidth();
        llPayRoot = findViewById(R.id.huo_ll_pay_root);
        tvPrice = findViewById(R.id.huo_tv_price);
        rvPay = findViewById(R.id.huo_rv_pay);
        tvName = findViewById(R.id.huo_tv_product_name);
        viewLine = findViewById(R.id.view_line);
        huoBtnPay = findViewById(R.id.huo_btn_pay);
        ivClose = findViewById(R.id.huo_iv_close);

        huo_tv_product_title = findViewById(R.id.huo_tv_product_title);
        huo_tv_pay_title = findViewById(R.id.huo_tv_pay_title);

        ivClose.setOnClickListener(this);
        huoBtnPay.setOnClickListener(this);

        width = Math.min(screenHeight, dialogWidth) - (SizeUtils.dp2px(10) * 2);
        llPayRoot.getLayoutParams().width = width;
        rvPay.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports taps back through click(int) once the listener on the next line is
        // set.
        adapter = new PayAdapter(this, rvPay, width, pageResultBean.getBenefit_type(), payTypes, pageResultBean.getGm_cnt());
        adapter.setListener(this);
        rvPay.setAdapter(adapter);
        tvPrice.setText("$ " + pageResultBean.getReal_amount());
        tvName.setText(productName);
        // Shows the divider and turns coin deduction on only for a positive platform-coin balance.
        // hasPtb is also sent with the pay request.
        if (pageResultBean.getPtb_cnt() <= 0) {
            viewLine.setVisibility(View.GONE);
            hasPtb = false;
        } else {
            viewLine.setVisibility(View.VISIBLE);
            hasPtb = true;
        }

        refreshPrice();
    }

    /**
     * Recomputes payPrice for the chosen method and redraws the list. Example: real_amount 10,
     * ptb_cnt 3 and hasPtb give 7, and a mem_rate of 0.8 then gives 5.6.
     */
    private void refreshPrice() {
        Log.e("TAG", "payTypes:" + payTypes.size());
        PayType chosenPayType = null;
        // If several entries are flagged, the last one wins. With none flagged, the method
        // returns, leaving the price and the list unchanged.
        for (PayType payType : payTypes) {
            if (payType.isChoice()) {
                chosenPayType = payType;
            }
        }
        if (chosenPayType == null) {
            return;
        }

        float price = pageResultBean.getReal_amount();
        // When the balance covers the whole amount the price becomes 0. For example, amount 5 and
        // balance 5 fail the greater-than test and give 0. Otherwise ArithUtil.sub subtracts the
        // balance.
        if (pageResultBean.getPtb_cnt() > 0 && hasPtb) {
            if (price > pageResultBean.getPtb_cnt()) {
                price = (float) ArithUtil.sub(pageResultBean.getReal_amount(), pageResultBean.getPtb_cnt());
            } else {
                price = 0;
            }
        }

        payPrice = (float) ArithUtil.mul(price, chosenPayType.getMem_rate());
        if ((int) payPrice == payPrice) {
            payPrice = (int) payPrice;
        }
        adapter.notifyDataSetChanged();

        // A method with a currency mark replaces the "$" real_amount label from initView with that
        // mark and the method's own amount. An amount of exactly 0 also raises a long toast.
        if (!TextUtils.isEmpty(chosenPayType.getMark())) {
            tvPrice.setText(chosenPayType.getMark() + " " + chosenPayType.getAmount());

            if (0f == chosenPayType.getAmount()){
                Toast.makeText(getApplicationContext(), R.string.huo_sdk_price_not_set, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Routes the server's final pay result. is_native 2 goes to the plugin pay flow. Anything else
     * is treated as a web payment, whose token must be an http or https URL.
     */
    private void startPay(FinalPayPageResultBean resultBean) {
        DialogUtil.dismissDialog();
        // 跳转到原生
        if (2 == resultBean.getIs_native()) {
            // Order details plus payPrice and productName are packed into JSON for the plugin. The
            // plugin's separate amount argument is the page bean's undeducted real_amount.
            PayResultBean payResultBean = new PayResultBean();
            payResultBean.setPaytype(resultBean.getPay_type());
            payResultBean.setOrder_id(resultBean.getOrder_id());
            payResultBean.setReal_amount(payPrice);
            payResultBean.setToken(resultBean.getToken());
            payResultBean.setProduct_name(productName);
            payResultBean.setStatus(resultBean.getStatus());

            Gson gson = new Gson();
            String postPayResultBeanJson = gson.toJson(payResultBean);

            HuoPayApi.getInstance().startPluginPay(HuoPayActivity.this, new IPayListener() {
                @Override
                public void paySuccess(String orderId, float money) {
                    LogUtils.e("pay_success", orderId);
                    LogUtils.e("pay_success", money);
                    // A success reported by the plugin is still checked with the server before
                    // success is reported.
                    queryOrder(orderId, money, getResources().getString(R.string.huo_sdk_pay_wait_handler));
                }

                @Override
                public void payFail(String orderId, float money, boolean queryOrder, String msg) {
                    LogUtils.e("pay_orderId", orderId);
                    LogUtils.e("pay_money", money);
                    LogUtils.e("pay_queryOrder", queryOrder);
                    LogUtils.e("pay_msg", msg);
                    // The plugin's queryOrder flag marks an outcome worth checking with the
                    // server. Otherwise failure is reported at once and the activity closes.
                    if (queryOrder) {
                        queryOrder(orderId, money, msg);
                    } else {
                        ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, msg, money);
                        finish();
                    }
                }
            }, pageResultBean.getReal_amount(), postPayResultBeanJson);
        } else {
            //token可能是返回H5的url或者H5的html
            //跳转到HuoSDK的webview页面
            if (!TextUtils.isEmpty(resultBean.getToken()) && URLUtil.isNetworkUrl(resultBean.getToken())) {
                // PayWebViewActivity gets the order id, amount and URL, and reports the outcome
                // itself. This activity finishes right after starting it.
                Intent intent = new Intent(this, PayWebViewActivity.class);
                intent.putExtra("orderId", resultBean.getOrder_id());
                intent.putExtra("money", resultBean.getReal_amount());
                intent.putExtra("url", resultBean.getToken());
                startActivity(intent);
            } else {
                ZenroTorManager.getInstance().paymentError(CODE_PAY_FAIL, getResources().getString(R.string.huo_sdk_payment_failed), resultBean.getReal_amount());
            }
            finish();
        }
    }

    /**
     * Shows a progress dialog, asks ZenroTorManager for the order status, and finishes on every
     * outcome. Status "2" with cpStatus "2" reports the handled-success message, and status "2"
     * with any other cpStatus reports the waiting message. Any other status or a null body reports
     * CODE_PAY_FAIL with msg. A server error reports the server's message instead, because
     * onError's msg shadows the outer one.
     */
    private void queryOrder(String orderId, final float money, final String msg) {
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

    @Override
    public void click(int pos) {
        int chosenIndex = 0;
        for (int i = 0; i < payTypes.size(); i++) {
            if (payTypes.get(i).isChoice()) {
                chosenIndex = i;
            }
        }
        payTypes.get(chosenIndex).setChoice(false);
        payTypes.get(pos).setChoice(true);
        refreshPrice();
    }

    @Override
    public void onBackPressed() {
        // Reports a user cancel, then defers to setBackFinish(true) instead of the default back
        // handling.
        cancelPay();
        setBackFinish(true);
    }

    private void cancelPay() {
        // Cancel reports the product price, not real_amount or payPrice.
        ZenroTorManager.getInstance().paymentError(CODE_PAY_CANCEL, getResources().getString(R.string.huo_sdk_user_cancel_pay), pageResultBean.getProduct_price());
    }

    @Override
    public void onClick(View v) {
        if (R.id.huo_iv_close == v.getId()) {
            cancelPay();
            finish();
        } else if (R.id.huo_btn_pay == v.getId()) {
            // The progress dialog stays up until startPay or the error branch dismisses it.
            DialogUtil.showDialog(this, getString(R.string.huo_sdk_paying));

            // Starting from the first entry ensures a payway is always sent, even if no flag is
            // set.
            PayType chosenPayType = payTypes.get(0);
            for (PayType payType : payTypes) {
                if (payType.isChoice()) {
                    chosenPayType = payType;
                }
            }

            // Requests the final pay result for this order and payway. hasPtb tells the server
            // whether to apply platform-coin deduction.
            NetworkApi.getInstance().payPageResult(pageResultBean.getOrder_id(), pageResultBean.getPay_token(), chosenPayType.getPayway(), hasPtb).enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
                @Override
                public void onSuccess(FinalPayPageResultBean result, String message) {
                    startPay(result);
                }

                @Override
                protected void onError(int code, String msg) {
                    DialogUtil.dismissDialog();
                    // Unlike the other failure paths, this one forwards the server's own error
                    // code and the undeducted real_amount.
                    ZenroTorManager.getInstance().paymentError(code, msg, pageResultBean.getReal_amount());
                    finish();
                }
            });
        }
    }
}
