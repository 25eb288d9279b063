/*
 * Drives a phone-number, SMS-code and new-password form shown under the forgot-password title,
 * hosted in a ViewStackManager stack. It inflates the phone-registration layout, hides the
 * agreement and alternate-login controls, and sets texts through LanguageUtil. The code button
 * checks the phone number and requests an SMS of type 5; only a successful reply starts a
 * 60-second countdown on the shared Handler. Confirm checks all inputs, shows a progress dialog
 * and submits through regm; success finishes the UserActivity and reports the login to
 * ZenroTorManager. Back and close both return to the login view, and onDetachedFromWindow cancels
 * any pending countdown step.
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

import com.blankj.utilcode.util.RegexUtils;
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

/**
 * 忘记密码
 */
public class HuoForgetPwdView extends FrameLayout implements View.OnClickListener{

    /**
     * Root container of the inflated layout; initView overwrites its width from the screen size.
     */
    LinearLayout huoLlFastLogin;
    EditText etAccount, etPwd, etCode;
    TextView btnCode;
    Button btnConfirm;
    /**
     * Created when the view is constructed and used only for the countdown chain;
     * onDetachedFromWindow clears it.
     */
    Handler handler = new Handler();
    ImageView ivBack, ivClose;
    CheckBox cbAgreement;
    TextView tvAgreement, tvGotoAgreement, tvLoginUser, tvLoginPhone, tvRegisterTitle;
    LinearLayout llAgreement;

    public HuoForgetPwdView(Context context) {
        this(context, null);
    }

    public HuoForgetPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoForgetPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // Every findViewById below expects its id to exist in this layout, since the result is
        // used without a null check.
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

        // Only these four views get this listener, so actionClick is reached only through back,
        // close, code and confirm.
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        tvLoginUser.setVisibility(GONE);
        tvLoginPhone.setVisibility(GONE);
        tvGotoAgreement.setVisibility(GONE);
        cbAgreement.setVisibility(GONE);
        tvAgreement.setVisibility(GONE);

        // The shorter screen side keeps the card inside the screen in both orientations; at
        // 1080x1920 with density 3, 48dp is 144px, so the width becomes 1080 - 288 = 792px.
        int minScreen = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        huoLlFastLogin.getLayoutParams().width = minScreen - SizeUtils.dp2px(48) * 2;
        // The field is declared further down but must be set here, before any click handler uses
        // it.
        viewStackManager = ViewStackManager.getInstance();

        EditTextUtil.setEditTextInhibitInputSpace(etAccount);
        EditTextUtil.setEditTextInhibitInputSpace(etPwd);
        EditTextUtil.setEditTextInhibitInputSpace(etCode);

        initText();
    }

    private void initText(){
        tvRegisterTitle.setText(LanguageUtil.getLanguage("huo_sdk_forget_title"));
        etAccount.setHint(LanguageUtil.getLanguage("huo_input_hint_phone"));
        etCode.setHint(LanguageUtil.getLanguage("huo_input_hint_code"));
        btnCode.setText(LanguageUtil.getLanguage("huo_input_get_code"));
        etPwd.setHint(LanguageUtil.getLanguage("huo_input_hint_phone_pwd"));
        tvAgreement.setText(LanguageUtil.getLanguage("huo_sdk_agree"));
        tvGotoAgreement.setText(LanguageUtil.getLanguage("huo_sdk_register_agreement"));
        btnConfirm.setText(LanguageUtil.getLanguage("huo_sdk_forget_confirm"));
        tvLoginUser.setText(LanguageUtil.getLanguage("username_name_register"));
        tvLoginPhone.setText(LanguageUtil.getLanguage("huo_sdk_try_play"));
    }

    /**
     * Shared stack singleton used to swap this view for the login or register views.
     */
    private ViewStackManager viewStackManager;


    @Override
    public void onClick(View v) {
        actionClick(v);
    }

    /**
     * Back and close do the same thing: they show the login view first and then remove this one
     * from the stack.
     */
    void actionClick(View v) {
        if (v.getId() == R.id.iv_back) {
            viewStackManager.showView(getUserActivity().getHuoLoginView());
            viewStackManager.removeView(this);
        } else if(v.getId() == R.id.iv_close) {
            viewStackManager.showView(getUserActivity().getHuoLoginView());
            viewStackManager.removeView(this);
        } else if (v.getId() == R.id.huo_sdk_tv_code) {
            sendSms();
        } else if (v.getId() == R.id.huo_sdk_btn_confirm) {
            regByPhone();
        } else if (v.getId() == R.id.tv_agreement) {
            cbAgreement.setChecked(!cbAgreement.isChecked()); // 取反check状态
        } else if (v.getId() == R.id.tv_goto_agreement) {
            String agreementUrl = NetworkApi.getInstance().getAgreementApi();
            Map<String, String> extra = new HashMap<>();
            extra.put("url", agreementUrl);
            extra.put("title", getContext().getString(R.string.huo_sdk_user_agreement));

            ZenroTorManager.getInstance().startPluginActivity(WebViewActivity.class, extra);
        } else if (v.getId() == R.id.tv_login_user) {
            loginUser();
        } else if (v.getId() == R.id.tv_login_phone) {
            loginPhone();
        }

    }

    /**
     * Opens the username registration view, and loginPhone the fast one; both then drop this view.
     */
    void loginUser() {
        viewStackManager.showView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_USERNAME_REGISTER));
        viewStackManager.removeView(this);
    }

    void loginPhone() {
        viewStackManager.showView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_FAST_REGISTER));
        viewStackManager.removeView(this);
    }

    /**
     * 注册
     */
    private void regByPhone() {
        // Checks run in order and the first failure shows a toast and returns, so no request is
        // sent until all pass; for example, "12345" fails the length check and never reaches the
        // simplicity check.
        if (!RegexUtils.isMobileSimple(getAccount())) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_incorret_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is measured after trim, so " 12345 " counts as 5 characters and is rejected.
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
        // The mobile number and code go in an Sms of type 5, the type sendSms asked the code for,
        // and the new password goes in a separate Mem object.
        Sms sms = new Sms();
        sms.type = 5;
        sms.mobile = getAccount();
        sms.code = getCode();
        Mem mem = new Mem();
        mem.password = getPwd();

        // The dialog stays up until one of the callback paths calls dismissDialog.
        DialogUtil.showDialog(getContext(), getContext().getString(R.string.huo_sdk_loginning));

        ZenroTorManager.getInstance().regm(sms, mem, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                // Hides this view in both branches; on success the flag is cleared and the
                // activity finishes before loginSuccess, which still reads account and password
                // from the input fields.
                setVisibility(GONE);
                DialogUtil.dismissDialog();
                if (user != null) {
                    SdkConfig.HAS_CHANGE_ACCOUNT = false;
                    getUserActivity().callBackFinish();

                    ZenroTorManager.getInstance().loginSuccess(getAccount(), getPwd(), user);
                } else {
                    getUserActivity().callBackFinish();
                    // A success reply without a user is reported to the SDK listener as error -1.
                    ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // BaseServerCallback has shown the message; the form stays visible so the user
                // can retry.
                DialogUtil.dismissDialog();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        // Uses the application context for the toast, unlike regByPhone.
        if (!RegexUtils.isMobileSimple(getAccount())) {
            Toast.makeText(getUserActivity().getApplicationContext(), R.string.huo_sdk_incorret_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        BaseServerCallback baseServerCallback = new BaseServerCallback() {

            @Override
            public void onSuccess(Object serverResult, String message) {
                // The countdown starts only after the server reports success, so a failed send
                // leaves the button clickable.
                startCodeTime(60);
            }
        };
        // 5：忘记密码
        ZenroTorManager.getInstance().send(new Sms(5, getAccount()), baseServerCallback);
    }

    /**
     * 开始倒计时
     */
    private void startCodeTime(int time) {
        // The tag carries the remaining seconds between steps: 60 shows "60" plus the seconds
        // suffix, then each posted step reads the tag and recurses with one less, until 0 restores
        // the obtain text and makes the button clickable again.
        btnCode.setTag(time);
        if (time <= 0) {
            btnCode.setText(R.string.huo_sdk_obtain);
            btnCode.setClickable(true);
        } else {
            btnCode.setClickable(false);
            btnCode.setText(time + getContext().getString(R.string.huo_sdk_second));
            // Each step posts exactly one delayed runnable, so cancelling pending callbacks stops
            // the whole chain.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int time = (int) btnCode.getTag();
                    startCodeTime(--time);
                }
            }, 1000);
        }
    }


    public UserActivity getUserActivity() {
        // The cast throws ClassCastException if the stack's activity is not a UserActivity.
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }

    private String getAccount() {
        // Each getter reads the live, trimmed field text on every call.
        return etAccount.getText().toString().trim();
    }

    private String getPwd() {
        return etPwd.getText().toString().trim();
    }

    private String getCode() {
        return etCode.getText().toString().trim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message, so no countdown step touches
        // the button after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }
}
