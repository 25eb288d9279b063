/*
 * Phone-number registration screen shown inside the UserActivity's view stack. sendSms asks the
 * server for a code for the typed number, and on success drives a 60-second countdown on the code
 * button through a Handler. regByPhone checks the form, then sends an Sms (number and code) and a
 * Mem (password) to ZenroTorManager.regm and reports the result as a login. Every navigation click
 * goes through the shared ViewStackManager singleton: it shows the target view first and then
 * removes this one. Pending countdown ticks are dropped when the view leaves the window.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConfig;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Sms;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.EditTextUtil;
import com.zenrotor.sdkcore.util.LanguageUtil;
import com.zenrotor.sdkjar.util.RegExpUtil;

import java.util.HashMap;
import java.util.Map;

public class HuoMobileRegisterView extends FrameLayout implements View.OnClickListener {

    LinearLayout huoLlFastLogin;
    EditText etAccount;
    EditText etPwd;
    EditText etCode;
    TextView btnCode;
    CheckBox cbAgreement;
    TextView tvAgreement;
    TextView tvGotoAgreement;
    LinearLayout llAgreement;
    ImageView ivBack, ivClose;
    Button btnConfirm;
    TextView tvLoginUser, tvLoginPhone;
    TextView tvRegisterTitle;
    /**
     * Runs the countdown ticks posted by startCodeTime; onDetachedFromWindow clears everything
     * queued on it.
     */
    Handler handler = new Handler();
    private ViewStackManager viewStackManager;

    public HuoMobileRegisterView(Context context) {
        this(context, null);
    }

    public HuoMobileRegisterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoMobileRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_phone_reg, this);
        huoLlFastLogin = findViewById(R.id.huo_sdk_rl_login);
        etAccount = findViewById(R.id.et_account);
        etPwd = findViewById(R.id.et_pwd);
        etCode = findViewById(R.id.et_code);
        btnCode = findViewById(R.id.huo_sdk_tv_code);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvGotoAgreement = findViewById(R.id.tv_goto_agreement);
        llAgreement = findViewById(R.id.ll_agreement);
        ivBack = findViewById(R.id.iv_back);
        ivClose = findViewById(R.id.iv_close);
        btnConfirm = findViewById(R.id.huo_sdk_btn_confirm);
        tvLoginUser = findViewById(R.id.tv_login_user);
        tvLoginPhone = findViewById(R.id.tv_login_phone);
        tvRegisterTitle = findViewById(R.id.tv_register_title);


        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvGotoAgreement.setOnClickListener(this);
        tvLoginUser.setOnClickListener(this);
        tvLoginPhone.setOnClickListener(this);

        // The panel width comes from the shorter screen side minus a 48dp margin on each side, so
        // it fits in both orientations; at density 3 with a 1080px short side it is 1080 - 144 * 2
        // = 792px.
        int minScreen = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        huoLlFastLogin.getLayoutParams().width = minScreen - SizeUtils.dp2px(48f) * 2;
        // The same singleton that every navigation method here and getUserActivity use.
        viewStackManager = ViewStackManager.getInstance();

        EditTextUtil.setEditTextInhibitInputSpace(etAccount);
        EditTextUtil.setEditTextInhibitInputSpace(etPwd);
        EditTextUtil.setEditTextInhibitInputSpace(etCode);

        // Runs last because it sets text on the widgets looked up above.
        initText();
    }

    private void initText() {
        tvRegisterTitle.setText(LanguageUtil.getLanguage("phone_reg"));
        etAccount.setHint(LanguageUtil.getLanguage("huo_input_hint_phone"));
        etCode.setHint(LanguageUtil.getLanguage("huo_input_hint_code"));
        btnCode.setText(LanguageUtil.getLanguage("huo_input_get_code"));
        etPwd.setHint(LanguageUtil.getLanguage("huo_input_hint_phone_pwd"));
        tvAgreement.setText(LanguageUtil.getLanguage("huo_sdk_agree"));
        tvGotoAgreement.setText(LanguageUtil.getLanguage("huo_sdk_register_agreement"));
        btnConfirm.setText(LanguageUtil.getLanguage("login_game"));
        tvLoginUser.setText(LanguageUtil.getLanguage("username_name_register"));
        tvLoginPhone.setText(LanguageUtil.getLanguage("huo_sdk_try_play"));
    }

    @Override
    public void onClick(View v) {
        actionClick(v);
    }

    /**
     * Dispatches by view id. Back and close both return to the login view. The two agreement ids
     * either toggle the checkbox or open the agreement page.
     */
    void actionClick(View view) {
        if (view.getId() == R.id.iv_back) {
            //去登录
            viewStackManager.showView(getUserActivity().getHuoLoginView());
            viewStackManager.removeView(this);
        } else if (view.getId() == R.id.iv_close) {
            //关闭
            viewStackManager.showView(getUserActivity().getHuoLoginView());
            viewStackManager.removeView(this);
        } else if (view.getId() == R.id.huo_sdk_tv_code) {
            //发送验证码
            sendSms();
        } else if (view.getId() == R.id.huo_sdk_btn_confirm) {
            //确定
            regByPhone();
        } else if (view.getId() == R.id.tv_agreement) {
            //协议
            cbAgreement.setChecked(!cbAgreement.isChecked());
        } else if (view.getId() == R.id.tv_goto_agreement) {
            //协议
            String url = NetworkApi.getInstance().getAgreementApi();
            // WebViewActivity is started through the plugin starter and receives the page under
            // the keys "url" and "title".
            Map<String, String> data = new HashMap<>();
            data.put("url", url);
            data.put("title", getContext().getString(R.string.huo_sdk_user_agreement));
            ZenroTorManager.getInstance().startPluginActivity(WebViewActivity.class, data);
        } else if (view.getId() == R.id.tv_login_user) {
            //用户名注册
            loginUser();
        } else if (view.getId() == R.id.tv_login_phone) {
            //快速注册
            loginPhone();
        }
    }

    void loginUser() {
        viewStackManager.showView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_USERNAME_REGISTER));
        viewStackManager.removeView(this);
    }

    void loginPhone() {
        // Opens the same view as a fast registration, which asks the server for a generated account.
        viewStackManager.showView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_FAST_REGISTER));
        viewStackManager.removeView(this);
    }

    /**
     * 手机号注册
     */
    private void regByPhone() {
        // The checks run in a fixed order and stop at the first failure with a toast: agreement,
        // password length, simple password, empty code, and account equal to password.
        if (!cbAgreement.isChecked()) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_user_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is measured after trimming, so a password of "  ab12  " counts as 4 and is
        // rejected.
        if (getPwd().length() < 6) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_password_six, Toast.LENGTH_SHORT).show();
            return;
        }

        if (RegExpUtil.isSimplePassword(getPwd())) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_password, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(getCode())) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_input_verificate, Toast.LENGTH_SHORT).show();
            return;
        }
        if (getAccount().equals(getPwd())) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_account_password_same, Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the same type value 1 that sendSms uses when it asks for the code.
        Sms sms = new Sms();
        sms.type = 1;
        sms.mobile = getAccount();
        sms.code = getCode();

        Mem mem = new Mem();
        mem.password = getPwd();

        // Both callbacks below dismiss this dialog.
        DialogUtil.showDialog(getContext(), getContext().getString(R.string.huo_sdk_loginning));
        ZenroTorManager.getInstance().regm(sms, mem, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                // The view is hidden before the activity finishes. loginSuccess then reads the
                // account and password fields again at callback time.
                setVisibility(GONE);
                DialogUtil.dismissDialog();
                if (user != null) {
                    // Clears the HAS_CHANGE_ACCOUNT flag only when registration returns a user.
                    SdkConfig.HAS_CHANGE_ACCOUNT = false;
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginSuccess(getAccount(), getPwd(), user);
                } else {
                    getUserActivity().callBackFinish();
                    // A success callback with a null user is reported as a login error with code
                    // -1.
                    ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                }
            }

            @Override
            public void onError(int code, String msg) {
                DialogUtil.dismissDialog();
            }
        });
    }


    /**
     * 访问服务器 发送验证码
     */
    private void sendSms() {
        // The number is not checked locally before the request. Only onSuccess is overridden, and
        // it starts the countdown at 60.
        ZenroTorManager.getInstance().send(new Sms(1, getAccount()), new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                startCodeTime(60);
            }
        });
    }


    /**
     * The remaining seconds live in the button's tag. Each tick reads the tag back and calls this
     * method again with one less, so 60 shows "60" plus the seconds suffix, then 59 a second
     * later, and so on. At 0 the button gets its obtain label back and becomes clickable. While
     * counting, it cannot be clicked, so no second code can be requested.
     */
    private void startCodeTime(final int time) {
        btnCode.setTag(time);
        if (time <= 0) {
            btnCode.setText(R.string.huo_sdk_obtain);
            btnCode.setClickable(true);
        } else {
            btnCode.setClickable(false);
            btnCode.setText(time + getContext().getString(R.string.huo_sdk_second));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int nextTime = (int) btnCode.getTag();
                    startCodeTime(nextTime - 1);
                }
            }, 1000);
        }
    }


    /**
     * 获得容器
     */
    public UserActivity getUserActivity() {
        // Casts whatever activity ViewStackManager holds; any activity that is not a UserActivity
        // throws ClassCastException here.
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }


    private String getAccount() {
        return etAccount.getText().toString().trim();
    }

    /**
     * 密码
     */
    private String getPwd() {
        return etPwd.getText().toString().trim();
    }

    private String getCode() {
        return etCode.getText().toString().trim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the queued countdown runnable so ticks stop once the view is detached.
        handler.removeCallbacksAndMessages(null);
    }
}
