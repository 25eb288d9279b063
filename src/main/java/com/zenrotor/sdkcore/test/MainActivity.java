/*
 * Demo screen that drives the SDK by hand. onCreate initialises SdkCoreApi with SdkHostApi as the
 * callback class and sets the floating button's start position, and each button calls one
 * ZenroTorManager action. Login and logout results come back through SdkHostApi, which calls
 * showLoginSuccess or showLogoutSuccess when this activity is on top. The recharge button builds a
 * CustomPayParam from the price field and a fixed test role and passes it to showPay as JSON.
 */
package com.zenrotor.sdkcore.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkCoreApi;
import com.zenrotor.sdkcore.domain.pojo.CustomPayParam;
import com.zenrotor.sdkcore.domain.pojo.Role;

public class MainActivity extends Activity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private TextView tvToken;
    private LinearLayout llLoginSuccessRoot;

    private Button btnLogin;
    private Button btnShowFloat;
    private Button btnHideFloat;
    private EditText etPrice;
    private Button btnRecharge;
    private Button btnSendRoleInfo;
    private Button btnExit;

    private Button btnSwitch;

    private ZenroTorManager sdkManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        llLoginSuccessRoot = findViewById(R.id.ll_login_success_root);
        tvToken = findViewById(R.id.tv_token);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        btnShowFloat = findViewById(R.id.btn_show_float);
        btnShowFloat.setOnClickListener(this);

        btnHideFloat = findViewById(R.id.btn_hide_float);
        btnHideFloat.setOnClickListener(this);

        etPrice = findViewById(R.id.et_price);
        btnRecharge = findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);


        btnSendRoleInfo = findViewById(R.id.btn_send_role_info);
        btnSendRoleInfo.setOnClickListener(this);


        btnExit = findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);

        btnSwitch = findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(this);

        // Runs after every listener is attached; SdkHostApi's static methods receive the SDK
        // results, and the float starts at x 200, y 700.
        SdkCoreApi.init(this, SdkHostApi.class, true);
        SdkCoreApi.setFloatInitXY(200, 700);
    }

    @Override
    protected void onDestroy() {
        // Releases the manager's resources before the activity itself is torn down.
        ZenroTorManager.getInstance().recycle();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            ZenroTorManager.getInstance().showLogin(this, true);
        } else if (id == R.id.btn_show_float) {
            ZenroTorManager.getInstance().showFloatView();
        } else if (id == R.id.btn_hide_float) {
            ZenroTorManager.getInstance().removeFloatView();
        } else if (id == R.id.btn_recharge) {
            CustomPayParam payParam = new CustomPayParam();
            // The current millisecond time serves as the order id, so repeated taps normally get
            // different ids.
            payParam.setCp_order_id(String.valueOf(System.currentTimeMillis()));
            // An entry such as " 12.5 " is trimmed to "12.5" and parsed as 12.5; empty or
            // non-numeric text falls into the catch.
            String price = etPrice.getText().toString().trim();
            try {
                payParam.setProduct_price(Float.parseFloat(price));
            } catch (NumberFormatException e) {
                // 空的或不能解析的价格按0处理，由SDK检查
                payParam.setProduct_price(0);
            }
            payParam.setProduct_id("test_product");
            payParam.setProduct_name("test product");
            payParam.setProduct_cnt(1);
            // The role JSON is parsed back into a Role so that it nests as an object in payParam
            // before the whole parameter is serialised for showPay.
            payParam.setRole(new Gson().fromJson(initTestRoleInfo(), Role.class));
            ZenroTorManager.getInstance().showPay(this, new Gson().toJson(payParam));
        } else if (id == R.id.btn_send_role_info) {
            ZenroTorManager.getInstance().setRole(initTestRoleInfo());
        } else if (id == R.id.btn_exit) {
            ZenroTorManager.getInstance().logout();
        } else if (id == R.id.btn_switch) {
            ZenroTorManager.getInstance().switchAccount();
        }
    }

    /**
     * 登录成功后显示token
     */
    public void showLoginSuccess(String token) {
        // Called by SdkHostApi.loginSuccess with the token taken from the login JSON.
        tvToken.setText(token);
        llLoginSuccessRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 注销成功后隐藏token
     */
    public void showLogoutSuccess() {
        llLoginSuccessRoot.setVisibility(View.GONE);
    }

    /**
     * Builds the same fixed test role on each call, with only the online time changing, and
     * returns it as JSON for setRole and the pay parameters.
     */
    private String initTestRoleInfo() {
        Role role = new Role();
        role.setRole_id("1111");
        role.setRole_level(0);
        role.setRole_name("roleName");
        role.setRole_vip(0);
        role.setServer_id("Server_id");
        role.setServer_name("serverName");
        role.setOnlineTime(System.currentTimeMillis());
        role.setEvent(1);
        return new Gson().toJson(role);
    }

}
