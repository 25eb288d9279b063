/*
 * A FrameLayout login screen that inflates its layout, pre-fills the last saved account and sends
 * every click through onClick to actionClick. Account-and-password login goes to
 * ZenroTorManager.login. Google and Facebook logins each build a ThirdLoginRequestBean, which
 * submitThirdLogin turns into an Oauth for ZenroTorManager.loginOauth. Registration buttons push
 * other views onto the shared ViewStackManager singleton, which also supplies the hosting
 * UserActivity. A drop-down popup lists the accounts saved in UserLoginInfodao; choosing one fills
 * both fields, and its delete button removes the record.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesUtil;
import retrofit2.Call;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.domain.ThirdLoginRequestBean;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Oauth;
import com.zenrotor.sdkcore.domain.pojo.Result;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.DialogUtil;
import com.zenrotor.sdkcore.util.EditTextUtil;
import com.zenrotor.sdkcore.util.LanguageUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuoLoginView extends FrameLayout implements View.OnClickListener {

    private final static String TAG = HuoLoginView.class.getClass().getName();

    /**
     * Taken from ViewStackManager.getInstance() at the end of initView, so the register branches
     * of actionClick rely on initView having run first.
     */
    private ViewStackManager viewStackManager;

    private Map<Integer, Integer> loginTag = new HashMap<Integer, Integer>();


    LinearLayout zenroTorRlLogin;
    ImageView ivZenroTorLogo;
    ImageButton ibZenroTorLoginUserSelect;
    EditText etLoginAccount;
    EditText etZenroTorLoginPwd;
    CheckBox cbZenroTorShowPwd;
    TextView tvZenroTorLoginSubmitForgetPwd;
    Button btnZenroTorLoginSubmit;
    LinearLayout llZenroTorLoginThrid;
    public ImageView ivZenroTorLoginGoogle;
    public ImageView ivZenroTorLoginFacebook;
    ImageView ivZenroTorLoginLine;
    ImageView ivLoginUser;
    ImageView ivLoginPhone;
    ImageView ivLoginEmail;
    TextView tvZenroTorQuickRegister, tvZenroTorPhoneRegister;

    LinearLayout llAccount;
    TextView tvZenroTorLoginTitle,tvThirdLogin;

    public HuoLoginView(Context context) {
        this(context, null);
    }

    public HuoLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    ImageView ivBack;
    TextView tvUsernameRegister;
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_login_standard, this);

        int screenHeight = DisplayUtil.getScreenHeight();
        int screenWidth = DisplayUtil.getScreenWidth();
        zenroTorRlLogin = findViewById(R.id.huo_sdk_rl_login);
        ivZenroTorLogo = findViewById(R.id.huo_sdk_iv_logo);
        ibZenroTorLoginUserSelect = findViewById(R.id.huo_sdk_ib_login_user_select);
        etLoginAccount = findViewById(R.id.huo_sdk_et_loginAccount);
        etZenroTorLoginPwd = findViewById(R.id.huo_sdk_et_login_pwd);
        cbZenroTorShowPwd = findViewById(R.id.huo_sdk_cb_show_pwd);
        tvZenroTorLoginSubmitForgetPwd = findViewById(R.id.huo_sdk_tv_login_submit_forget_pwd);
        btnZenroTorLoginSubmit = findViewById(R.id.huo_sdk_btn_login_submit);
        llZenroTorLoginThrid = findViewById(R.id.huo_sdk_ll_login_third);
        ivZenroTorLoginGoogle = findViewById(R.id.huo_sdk_iv_login_google);
        ivZenroTorLoginFacebook = findViewById(R.id.huo_sdk_iv_login_facebook);
        ivZenroTorLoginLine = findViewById(R.id.huo_sdk_iv_login_line);
        ivLoginUser = findViewById(R.id.huo_sdk_iv_login_user);
        ivLoginPhone = findViewById(R.id.huo_sdk_iv_login_phone);
        ivLoginEmail = findViewById(R.id.huo_sdk_iv_login_email);
        tvZenroTorQuickRegister = findViewById(R.id.huo_sdk_tv_quick_register);
        tvZenroTorPhoneRegister = findViewById(R.id.huo_sdk_tv_phone_register);

        llAccount = findViewById(R.id.ll_account);
        tvUsernameRegister = findViewById(R.id.huo_sdk_tv_username_register);
        tvZenroTorLoginTitle = findViewById(R.id.huo_sdk_tv_login_title);
        tvThirdLogin = findViewById(R.id.huo_sdk_tv_third_login);
        ivBack = findViewById(R.id.iv_back);

        cbZenroTorShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 pwdCheckChanged();
            }
        });

        tvZenroTorQuickRegister.setOnClickListener(this);
        tvZenroTorPhoneRegister.setOnClickListener(this);
        tvUsernameRegister.setOnClickListener(this);
        ibZenroTorLoginUserSelect.setOnClickListener(this);
        tvZenroTorLoginSubmitForgetPwd.setOnClickListener(this);
        btnZenroTorLoginSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivZenroTorLoginGoogle.setOnClickListener(this);
        ivZenroTorLoginFacebook.setOnClickListener(this);
        ivZenroTorLoginLine.setOnClickListener(this);
        ivLoginUser.setOnClickListener(this);
        ivLoginPhone.setOnClickListener(this);
        ivLoginEmail.setOnClickListener(this);

        ivZenroTorLoginGoogle.setVisibility(View.VISIBLE);
        ivZenroTorLoginFacebook.setVisibility(View.VISIBLE);




        // Sizing from the shorter screen side keeps the card width the same in portrait and
        // landscape.
        int minScreen = Math.min(screenWidth, screenHeight);

        int margin = SizeUtils.dp2px(34);
        // Leaves a 34dp margin on each side. For example, on a 1080x1920 px screen where dp2px(34)
        // gives 102, the width is 1080 - 204 = 876 px.
        zenroTorRlLogin.getLayoutParams().width = minScreen - (margin * 2);


        viewStackManager = ViewStackManager.getInstance();

        // 初始化默认显示用户
        UserInfo userInfoLast = UserLoginInfodao.getInstance(Utils.getApp()).getUserInfoLast();
        // The saved username and password are restored only when a username exists. The cursor
        // goes to the end of the account text so typing appends.
        if (null != userInfoLast && !TextUtils.isEmpty(userInfoLast.username)) {
            etLoginAccount.setText(userInfoLast.username);
            etLoginAccount.setSelection(userInfoLast.username.length());
            etZenroTorLoginPwd.setText(userInfoLast.password);
        }
        // Runs even when nothing was restored, so the password field's masking matches the
        // checkbox's starting state.
        pwdCheckChanged();

        // Both fields refuse typed spaces, which fits getAccount and getPwd trimming what is read
        // back.
        EditTextUtil.setEditTextInhibitInputSpace(etLoginAccount);
        EditTextUtil.setEditTextInhibitInputSpace(etZenroTorLoginPwd);

        initText();

    }

    private void initText() {
        tvZenroTorLoginTitle.setText(LanguageUtil.getLanguage("user_login"));
        etLoginAccount.setHint(LanguageUtil.getLanguage("huo_hint_account"));
        etZenroTorLoginPwd.setHint(LanguageUtil.getLanguage("huo_hint_password"));
        btnZenroTorLoginSubmit.setText(LanguageUtil.getLanguage("login_game"));
        tvZenroTorPhoneRegister.setText(LanguageUtil.getLanguage("fast_register"));
        tvZenroTorLoginSubmitForgetPwd.setText(LanguageUtil.getLanguage("forget_password"));

        tvThirdLogin.setText(LanguageUtil.getLanguage("huo_sdk_login_third"));
    }

    /**
     * Every branch is reached through onClick. The clicked view is first disabled for 200 ms, and
     * each branch compares the view id to one control.
     */
    public void actionClick(View view) {
        delayTime200Click(view);

        if (view.getId() == R.id.huo_sdk_ib_login_user_select) {
            userselect(llAccount, llAccount.getWidth());
        } else if (view.getId() == R.id.huo_sdk_tv_login_submit_forget_pwd) {  // 忘记密码
            Map<String, String> items = new HashMap<String, String>();
            items.put("url", NetworkApi.getInstance().getForgetPwdApi());
            items.put("title", getContext().getString(R.string.huo_sdk_find_password));
            ZenroTorManager.getInstance().startPluginActivity(WebViewActivity.class, items);
        } else if (view.getId() == R.id.huo_sdk_btn_login_submit) {  // 点击登录按钮
            login();
        } else if (view.getId() == R.id.huo_sdk_tv_quick_register) { // 快速注册
            // The quick-register and phone-register text links open the same username-register
            // view with the false flag. The username-register link uses the one-argument overload
            // instead.
            viewStackManager.addView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_USERNAME_REGISTER, false));
        } else if (view.getId() == R.id.huo_sdk_tv_username_register) { // 用户名注册
            viewStackManager.addView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_USERNAME_REGISTER));
        } else if (view.getId() == R.id.huo_sdk_tv_phone_register) {  // 手机注册
            viewStackManager.addView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_USERNAME_REGISTER, false));
        } else if (view.getId() == R.id.huo_sdk_iv_login_user) {
            viewStackManager.addView(getUserActivity().getHuoUserNameRegisterView(HuoUserNameRegisterView.TYPE_FAST_REGISTER, false));
        } else if (view.getId() == R.id.huo_sdk_iv_login_phone ) {  // 手机注册
            viewStackManager.addView(getUserActivity().getHuoMobileRegisterView());
        } else if (view.getId() == R.id.huo_sdk_iv_login_facebook) {  // fb登录
            // A Facebook login counts as active only when a current token exists and has not
            // expired. A missing token leaves isLoggedIn false.
            boolean isLoggedIn = false;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // The fast_login preference is written before the token check, so it is set even if
            // the login flow that follows is cancelled.
            SPUtils.getInstance().put("fast_login", "facebook");
            if (accessToken != null) {
                isLoggedIn = !accessToken.isExpired();
            }

            if (!isLoggedIn) {
                // With no valid token, this starts the Facebook read-permission flow from the
                // hosting activity and submits nothing here. With a valid token, getFBProfile
                // submits right away.
                LoginManager.getInstance().logInWithReadPermissions(getUserActivity(), Arrays.asList("public_profile"));
            } else {
                getFBProfile();
            }
        } else if (view.getId() == R.id.huo_sdk_iv_login_google) {  // google登录
            // 判断是否安装了Google Play
            int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext()); // 获取手机是否支持google play
            // A status of 9 shows a toast and stops. Any other status goes on to sign-in.
            if (9 == playServicesStatus) {
                Toast.makeText(getUserActivity(), LanguageUtil.getLanguage("huo_sdk_login_no_google_title"), Toast.LENGTH_SHORT).show();
                return;
            }

            // A previously signed-in Google account is submitted at once. Otherwise the sign-in
            // intent is started on the activity with request code 1023, so the outcome comes back
            // to that activity rather than to this view.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getUserActivity());
            if (null != account) {
                SPUtils.getInstance().put("fast_login", "google");
                handleSignInResult(account);
            } else {
                Intent signInIntent = UserActivity.getGoogleClient().getSignInIntent();
                getUserActivity().startActivityForResult(signInIntent, 1023);
            }

        } else if (view.getId() == R.id.iv_back) {
            getUserActivity().callBackFinish();
        }else if (view.getId() == R.id.huo_sdk_iv_login_email) {  // 邮箱登录
             viewStackManager.addView(getUserActivity().getHuoEmailRegisterView());
        }

    }

    /* ------------ Google登录 ------------ */

    private void handleSignInResult(GoogleSignInAccount account) {
        // 验证用户getIdToken()
        ThirdLoginRequestBean logBean = new ThirdLoginRequestBean();
        // The Google account id is used as both openid and union_id. The ID token is sent as
        // access_token, and no head image is sent.
        logBean.setOpenid(account.getId());
        logBean.setAccess_token(account.getIdToken());
        logBean.setType(11);
        logBean.setHead_img("");
        logBean.setNickname(account.getGivenName());
        logBean.setUnion_id(account.getId());

        submitThirdLogin(logBean);
    }

    /* ------------ Facebook登录 ------------ */

    public void getFBProfile() {
        // Returns silently when either the current profile or the access token is null, so no
        // login request is sent and no message is shown.
        Profile pr = Profile.getCurrentProfile();
        if (pr == null) {
            return;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return;
        }

        ThirdLoginRequestBean logBean = new ThirdLoginRequestBean();

        logBean.setType(9);
        logBean.setAccess_token(accessToken.getToken());
        // The expiry is stored as the Date's text. submitThirdLogin tries to parse that text as an
        // integer.
        logBean.setExpires_date(accessToken.getExpires()
                .toString());

        logBean.setOpenid(pr.getId());
        logBean.setNickname(pr.getName());
        logBean.setUnion_id(pr.getId());
        // The avatar URI is requested at 100x100 and sent as a string.
        logBean.setHead_img(pr.getProfilePictureUri(100, 100)
                .toString());
        logBean.setIntroducer("");

        submitThirdLogin(logBean);
    }

    private void login() {

        // Only the password is checked for emptiness. An empty account still goes to the server.
        if (TextUtils.isEmpty(getPwd())) {
            Toast.makeText(getUserActivity(), R.string.huo_sdk_password_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showDialog(getContext(), getContext().getString(R.string.huo_sdk_loginning));
        // The account and password are read again, trimmed, when the Mem is built and again inside
        // onSuccess. Editing the fields while the request runs therefore changes what loginSuccess
        // receives.
        ZenroTorManager.getInstance().login(new Mem(getAccount(), getPwd()), new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User u, String msg) {
                // The progress dialog is dismissed first in both callbacks, so it never outlives
                // the request.
                DialogUtil.dismissDialog();
                if (null != u) {
                    // A null user with a success callback still closes the activity, but it is
                    // reported as loginError with code -1 and the localized failure string.
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginSuccess(getAccount(), getPwd(), u);
                } else {
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                }

            }

            @Override
            public void onError(int code, String msg) {
                // On error, only the dialog is dismissed. The activity stays open so the user can
                // try again.
                DialogUtil.dismissDialog();
            }

        });
    }

    // 点击账号按钮（选择列表账号切换，或者删除）
    private PopupWindow pw_select_user;
    /**
     * Created once and reused by every popup showing. It reads the userInfoList field directly
     * rather than keeping its own copy.
     */
    private RecordUserAdapter pw_adapter;
    /**
     * Shared by the popup's item listener and the adapter. userselect replaces it on each opening,
     * and the delete button shrinks it in place.
     */
    private List<UserInfo> userInfoList;

    /**
     * 收起/显示登录下拉选择框
     */
    private void userselect(View v, int width) {
        // Acts as a toggle: a click while the popup shows closes it, and any other click reloads
        // the saved accounts and shows them.
        if (null != pw_select_user && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            // 第二次以后的显示，1.不新建view 2.将Adapter.update
            userInfoList =  UserLoginInfodao.getInstance(Utils.getApp()).getUserLoginInfo();
            // With no saved accounts, nothing is shown. On a first click this also means no popup
            // is built yet.
            if (null == userInfoList || userInfoList.isEmpty()) {
                return;
            }
            if (null == pw_adapter) {
                pw_adapter = new RecordUserAdapter();
            }

            // The popup and its ListView are built only on the first showing. The width passed
            // then, the account row's width at that moment, stays for later showings, which just
            // refresh the adapter.
            if (pw_select_user == null) {
                View view = LayoutInflater.from(getUserActivity()).inflate(R.layout.huo_sdk_pop_record_account, null);
                ListView listview = view.findViewById(R.id.huo_sdk_lv_pw);
                listview.setCacheColorHint(0);
                listview.setAdapter(pw_adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterview, View view, int index, long row) {
                        pw_select_user.dismiss();
                        // Indexes the current userInfoList. This matches the list the adapter drew
                        // because both read the same field.
                        UserInfo item = userInfoList.get(index);
                        etLoginAccount.setText(item.username);
                        etZenroTorLoginPwd.setText(item.password);
                    }
                });
                // The true argument makes the popup focusable. The transparent ColorDrawable gives
                // it a background, which lets a touch outside dismiss it.
                pw_select_user = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(0));
                pw_select_user.setContentView(view);
            } else {
                pw_adapter.notifyDataSetChanged();
            }
            pw_select_user.showAsDropDown(v, 0, 0);
        }
    }

    /**
     * 下拉列表已登陆账号，点击选择列表账号将填入账号密码，点击×将删除记录
     */
    private class RecordUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Throws if userInfoList is null. userselect sets it before any popup is shown, so the
            // adapter is only used after that.
            return userInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView)
                convertView = LayoutInflater.from(getUserActivity()).inflate(R.layout.huo_sdk_pop_record_account_list_item, null);

            TextView nick = convertView.findViewById(R.id.huo_sdk_tv_username);
            ImageButton delete = convertView.findViewById(R.id.huo_sdk_iv_delete);
            // A new listener is attached each time a row is bound, so the captured position always
            // matches the row currently shown, even for recycled views.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are cleared only if the trimmed account text matches the deleted
                    // username, so a typed account with a different name is kept.
                    if (etLoginAccount.getText().toString().trim().equals(userInfoList.get(position).username)) {
                        etLoginAccount.setText("");
                        etZenroTorLoginPwd.setText("");
                    }
                    // 删除本地保存的账号记录
                    UserLoginInfodao.getInstance(getUserActivity()).deleteUserLoginByName((userInfoList.get(position)).username);
                    // The stored record is deleted by username first, then the entry is removed
                    // from the in-memory list at this position.
                    userInfoList.remove(position);
                    if (null != pw_adapter) {
                        // The popup closes when the last account is deleted. The adapter is still
                        // notified so the list matches the data.
                        if (userInfoList.isEmpty()) {
                            pw_select_user.dismiss();
                        }
                        RecordUserAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            nick.setText((userInfoList.get(position)).username);
            return convertView;
        }

    }

    private String getAccount() {
        return etLoginAccount.getText().toString().trim();
    }

    private String getPwd() {
        return etZenroTorLoginPwd.getText().toString().trim();
    }

    public UserActivity getUserActivity() {
        // Casts whatever activity ViewStackManager holds. Any activity that is not a UserActivity
        // throws ClassCastException.
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }

    /**
     * 防止重复点击
     */
    private void delayTime200Click(final View view) {
        // A disabled view receives no clicks, so repeated taps within 200 ms are ignored. The
        // posted runnable turns the view back on.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        actionClick(v);
    }

    public void submitThirdLogin(ThirdLoginRequestBean logBean) {
        Oauth oauth = new Oauth();
        oauth.setType(logBean.getType());
        oauth.setOpen_id(logBean.getOpenid());
        oauth.setAccess_token(logBean.getAccess_token());
        try {
            // A missing or non-integer expiry makes parseInt throw, and the catch stores 0. The
            // Date text from getFBProfile and the unset expiry on the Google path both end up as
            // 0.
            oauth.setExpires_date(Integer.parseInt(logBean.getExpires_date()));
        } catch (Exception e) {
            oauth.setExpires_date(0);
        }
        oauth.setNickname(logBean.getNickname());
        oauth.setHead_img(logBean.getHead_img());
        oauth.setUnion_id(logBean.getUnion_id());

        // Unlike login(), no progress dialog is shown or dismissed here.
        ZenroTorManager.getInstance().loginOauth(oauth, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                if (null != user) {
                    getUserActivity().callBackFinish();
                    // Third-party success passes null for the account and password, since there
                    // are none to store.
                    ZenroTorManager.getInstance().loginSuccess(null, null, user);
                } else {
                    getUserActivity().callBackFinish();
                    ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                }
            }

            @Override
            public void onFailure(Call<Result<User>> call, Throwable t) {
                // After the base callback's handling, failure is only logged. The activity stays
                // open and loginError is not called.
                super.onFailure(call, t);
                LogUtils.e("第三方登录失败");
            }
        });
    }

    public void pwdCheckChanged() {
        // An unchecked box masks the password. A checked box shows it as plain text.
        etZenroTorLoginPwd.setTransformationMethod(!cbZenroTorShowPwd.isChecked() ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Moves the cursor back to the end after the transformation changes, so further typing
        // appends.
        etZenroTorLoginPwd.setSelection(etZenroTorLoginPwd.getText().length());
    }
}
