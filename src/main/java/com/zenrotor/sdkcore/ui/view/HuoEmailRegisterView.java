/*
 * Builds an email sign-up form inside a FrameLayout: it inflates the layout, sets localized texts
 * and sends every click through actionClick. Tapping the code button asks ZenroTorManager to email
 * a verification code and, on success, runs a 60-second countdown on that button through the
 * view's Handler. Tapping confirm runs the local checks in regByEmail, then loginEmail registers
 * through ZenroTorManager.regEmail and reports the result through UserActivity.callBackFinish and
 * loginSuccess or loginError. Every navigation goes through the shared ViewStackManager, which
 * shows the target view before this one is removed. Countdown ticks still pending are dropped when
 * the view is detached.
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

/**
 * 邮箱注册
 */
public class HuoEmailRegisterView extends FrameLayout implements View.OnClickListener {

    EditText etAccount;
    EditText etPwd;
    EditText etCode;
    TextView btnCode;
    CheckBox cbAgreement;
    TextView tvAgreement;
    TextView tvGotoAgreement;
    LinearLayout llAgreement;
    ImageView ivBack;
    ImageView ivClose;
    Button btnConfirm;
    TextView tvLoginUser;

    TextView tvLoginPhone;
    /**
     * Root container of the form, looked up from huo_sdk_rl_login; initView sets its width.
     */
    LinearLayout huoLlFastLogin;
    TextView tvRegisterTitle;
   private ViewStackManager viewStackManager;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the view, normally
     * the UI thread; the countdown ticks from startCodeTime run there.
     */
    Handler handler = new Handler();
    
    
    public HuoEmailRegisterView(Context context) {
        this(context, null);
    }

    public HuoEmailRegisterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoEmailRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_email, this);
        huoLlFastLogin =  findViewById(R.id.huo_sdk_rl_login);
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

        // The width is the shorter screen side minus 48dp on each side, so the form fits in either
        // orientation; on a 1080-pixel short side at density 3 this gives 1080 - 144 * 2 = 792
        // pixels.
        int min = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        huoLlFastLogin.getLayoutParams().width = min - SizeUtils.dp2px(48) * 2;
        viewStackManager = ViewStackManager.getInstance();
      
       
        // Blocks spaces as they are typed into all three fields; the getters also trim the ends,
        // so the checks and requests never see surrounding blanks.
        EditTextUtil.setEditTextInhibitInputSpace(etAccount);
        EditTextUtil.setEditTextInhibitInputSpace(etPwd);
        EditTextUtil.setEditTextInhibitInputSpace(etCode);
        initText();
    }

    /**
     * All texts come from LanguageUtil keys rather than from layout strings, so they follow the
     * language LanguageUtil selects.
     */
    private void initText(){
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
     * Dispatches on view id; back and close do the same thing: show the login view held by
     * UserActivity, then pop this view from the stack.
     */
    void actionClick(View view){
        if(view.getId() == R.id.iv_back){
            viewStackManager.showView(getUserActivity().getHuoLoginView());
            viewStackManager.removeView(this);
        }else if(view.getId() == R.id.iv_close){
            viewStackManager.showView(getUserActivity().getHuoLoginView());
            viewStackManager.removeView(this);
        }else if(view.getId() == R.id.huo_sdk_tv_code){
            sendSms();
        }else if(view.getId() == R.id.huo_sdk_btn_confirm){
            regByEmail();
        }else if(view.getId() == R.id.tv_agreement){
            // Tapping the label text flips the checkbox, so the whole label works as part of the
            // checkbox.
            cbAgreement.setChecked(!cbAgreement.isChecked());
        }else if(view.getId() == R.id.tv_goto_agreement){
            // The agreement page opens in WebViewActivity through the plugin launcher, with the
            // URL from NetworkApi and a title, both passed in a string map.
            String agreementApi = NetworkApi.getInstance().getAgreementApi();
            Map<String, String> agreeParam = new HashMap<>();
            agreeParam.put("url", agreementApi);
            agreeParam.put("title", getContext().getString(R.string.huo_sdk_user_agreement));
            ZenroTorManager.getInstance().startPluginActivity(WebViewActivity.class, agreeParam);

        }else if(view.getId() == R.id.tv_login_user){
            loginUser();

        }else if(view.getId() == R.id.tv_login_phone){
            loginPhone();

        }
    }

    /**
     * loginUser and loginPhone open the same HuoUserNameRegisterView getter and differ only in the
     * type constant they pass.
     */
    void loginUser(){
        viewStackManager.showView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_USERNAME_REGISTER));
        viewStackManager.removeView(this);
    }
    void loginPhone(){
        viewStackManager.showView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_FAST_REGISTER));
        viewStackManager.removeView(this);
    }


    /**
     * The checks run in order and stop at the first failure with a toast: agreement ticked,
     * trimmed password at least 6 characters, password not rejected by
     * RegExpUtil.isSimplePassword, code not empty, account different from password. For example, a
     * password of 12345 stops at the length check, even when the agreement is ticked.
     */
    private void regByEmail(){
        if(!cbAgreement.isChecked()){
            Toast.makeText(getUserActivity(), R.string.huo_sdk_user_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        if(getPwd().length() < 6){
            Toast.makeText(getUserActivity(), R.string.huo_sdk_password_six, Toast.LENGTH_SHORT).show();
            return;
        }
        if(RegExpUtil.isSimplePassword(getPwd())){
            Toast.makeText(getUserActivity(), R.string.huo_sdk_password, Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(getCode())){
            Toast.makeText(getUserActivity(), R.string.huo_sdk_input_verificate, Toast.LENGTH_SHORT).show();
            return;
        }
        if(getAccount().equals(getPwd())){
            Toast.makeText(getUserActivity(), R.string.huo_sdk_account_password_same, Toast.LENGTH_SHORT).show();
            return;
        }
        loginEmail();

    }


    /**
     * Sends the address and code with type 1 for server verification behind the loading dialog; on
     * success it goes on to loginEmail, and on error it only closes the dialog.
     */
    private void verifyEmail() {
        Sms sms = new Sms();
        sms.type = 1;
        sms.email = getAccount();
        sms.code = getCode();
        DialogUtil.showDialog(getContext() ,getContext().getString(R.string.huo_sdk_loginning));
        ZenroTorManager.getInstance().verifyEmail(sms, new BaseServerCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                loginEmail();
            }

            @Override
            protected void onError(int code, String msg) {
                DialogUtil.dismissDialog();
            }
        });
    }

    /**
     * Registers with the trimmed email, code and password in one request. The dialog opened here
     * is closed in both callbacks.
     */
    private void loginEmail() {
        Sms sms = new Sms();
        sms.type = 1;
        sms.email = getAccount();
        sms.code = getCode();
        Mem mem = new Mem();
        mem.password = getPwd();
        DialogUtil.showDialog(getContext() ,getContext().getString(R.string.huo_sdk_loginning));
        ZenroTorManager.getInstance().regEmail(sms, mem, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                // The view is hidden first. After that, a non-null user clears
                // SdkConfig.HAS_CHANGE_ACCOUNT and is reported as logged in, and a null user is
                // reported as login error -1.
                setVisibility(GONE);
                DialogUtil.dismissDialog();
                if(user != null){
                    SdkConfig.HAS_CHANGE_ACCOUNT = false;
                    getUserActivity().callBackFinish();
                    // getAccount and getPwd are read again when the callback runs, so they give
                    // whatever the fields hold at that moment.
                    ZenroTorManager.getInstance().loginSuccess(getAccount(), getPwd(), user);
                }else{
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error only the dialog closes; the form stays visible with its input intact.
                DialogUtil.dismissDialog();
            }
        });
    }


    /**
     * Requests a code for the trimmed account with type 1 and shows no dialog. Only the success
     * path starts the 60-second countdown, and every other outcome is left to BaseServerCallback.
     */
    private void sendSms() {
        Sms sms = new Sms();
        sms.type = 1;
        sms.email = getAccount();
        ZenroTorManager.getInstance().sendEmailVerify(sms, new BaseServerCallback() {
            @Override
            public void onSuccess(Object serverResult, String msg) {
                startCodeTime(60);
            }
        });
    }

    /**
     * Counts down by keeping the remaining seconds in the button's tag and reposting itself every
     * 1000 ms. Traced from 60: the button shows 60 with the seconds suffix and cannot be clicked,
     * then 59, and so on down to 0, which restores the get-code text and makes the button
     * clickable again. Any start value of zero or less resets the button at once.
     */
    private void startCodeTime(int timer){
        btnCode.setTag(timer);
        if(timer <= 0){
            btnCode.setText(LanguageUtil.getLanguage("huo_input_get_code"));
            btnCode.setClickable(true);
        }else{
            btnCode.setClickable(false);
            btnCode.setText(timer + getContext().getString(R.string.huo_sdk_second));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads back the Integer stored at the top of startCodeTime and unboxes it, so
                    // each tick continues from the last value shown.
                    int intTimer = (int)btnCode.getTag();
                    startCodeTime(intTimer - 1);
                }
            }, 1000);
        }
    }

    /**
     * Casts whatever activity ViewStackManager currently holds; every caller here relies on it
     * being a UserActivity.
     */
    public UserActivity getUserActivity() {
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }

    /**
     * Because of the trimming, a password made only of spaces becomes empty and fails the
     * six-character check.
     */
    private String getAccount(){
        return etAccount.getText().toString().trim();
    }
    private String getPwd(){
        return etPwd.getText().toString().trim();
    }
    private String getCode(){
        return etCode.getText().toString().trim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending countdown tick so none of them updates the button after the view
        // has left the window.
        handler.removeCallbacksAndMessages(null);
    }
}
