/*
 * Shows a spinning wait screen and logs the user in automatically when the view is made visible,
 * picking the route from the fast_login value in SPUtils: facebook, google or common. Each route
 * builds a request and sends it through ZenroTorManager. When the server call succeeds, the result
 * is reported 2 seconds later through a runnable posted on UIHandler. An unknown type, a common
 * route without saved credentials, a failed password login or a tap on switch-account replaces
 * this view with UserActivity's login view through ViewStackManager. The field runnable holds the
 * pending report, so switching accounts and detaching the view can cancel it.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import retrofit2.Call;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.BaseServerCallback;
import com.zenrotor.sdkcore.domain.ThirdLoginRequestBean;
import com.zenrotor.sdkcore.domain.pojo.Mem;
import com.zenrotor.sdkcore.domain.pojo.Oauth;
import com.zenrotor.sdkcore.domain.pojo.Result;
import com.zenrotor.sdkcore.domain.pojo.User;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.floatview.looper.UIHandler;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.util.LanguageUtil;

/**
 * 快速登录
 *
 **/

public class HuoFastLoginView extends FrameLayout {
    ImageView huoIvFastLoading;
    LinearLayout huoLlFastLogin;
    TextView huoTvFastUserName, huoTvLoginIng;
    TextView huoTvFastChangeAccount;
    private ViewStackManager viewStackManager;
    Handler handler = new Handler();
    /**
     * Holds the most recent delayed report posted to UIHandler; each successful login replaces it,
     * and fastChangeAccount and onDetachedFromWindow remove it.
     */
    Runnable runnable;
    /**
     * 快速登录
     *
     * @param context
     */
    public HuoFastLoginView(Context context) {
        this(context, null);
    }

    public HuoFastLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoFastLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    private void setupUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_include_fast_login, this);
        huoIvFastLoading = findViewById(R.id.huo_sdk_iv_fastLoading);
        huoTvFastUserName = findViewById(R.id.huo_sdk_tv_fastUserName);
        huoTvLoginIng = findViewById(R.id.huo_sdk_tv_login_ing);
        huoTvFastChangeAccount = findViewById(R.id.huo_sdk_tv_fastChangeAccount);
        huoLlFastLogin = findViewById(R.id.huo_sdk_ll_fast_login);
        huoTvFastChangeAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fastChangeAccount();
            }
        });
        huoTvLoginIng.setText(LanguageUtil.getLanguage("huo_sdk_login_wait"));
        huoTvFastChangeAccount.setText(LanguageUtil.getLanguage("huo_sdk_login_switch"));

        int min = Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        // The width is the shorter screen side minus 20dp; for example, 1080 - 60 = 1020 pixels at
        // density 3.
        huoLlFastLogin.getLayoutParams().width = min - SizeUtils.dp2px(20);
        viewStackManager = ViewStackManager.getInstance();
        huoIvFastLoading.setAnimation(rotaAnimation());
        // Prepares UIHandler, which the login callbacks later use to post their delayed reports.
        UIHandler.initialize();
    }

    private Animation rotaAnimation() {
        // Turns about its own center from 0 to 355 degrees in 888 ms at constant speed, and
        // restarts without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 355.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(888);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    /**
     * Overriding setVisibility makes showing the view the trigger for login: every call with
     * VISIBLE reads fast_login again and starts a new request. Other visibility values only change
     * visibility. A missing key reads as an empty string in SPUtils and falls into the last
     * branch, which goes back to the login view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        String type = SPUtils.getInstance().getString("fast_login");
        if (visibility == View.VISIBLE) {

            if (type.equals("facebook")) {
                Log.e("LBJ", "facebook快速登录");
                getFBProfile();
            } else if (type.equals("google")) {
                Log.e("LBJ", "google快速登录");
                // Takes the last account Google Sign-In remembers; its id and id token are sent
                // before its given name is displayed.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getUserActivity());
                handleSignInResult(account);
                huoTvFastUserName.setText(account.getGivenName());
            } else if (type.equals("common")) {
                Log.e("LBJ", "账号密码快速登录");
                // Loads the most recent saved account from the local store; a login is attempted
                // only when both username and password are non-empty.
                UserInfo userInfo = UserLoginInfodao.getInstance(getUserActivity()).getUserInfoLast();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.username) && !TextUtils.isEmpty(userInfo.password)) {
                    huoTvFastUserName.setText(LanguageUtil.getLanguage("huo_sdk_login_welcome") + userInfo.username);
                    submitLogin(userInfo.username, userInfo.password);
                }else {
                    viewStackManager.addView(getUserActivity().getHuoLoginView());
                    viewStackManager.removeView(this);
                }
            }else {
                viewStackManager.addView(getUserActivity().getHuoLoginView());
                viewStackManager.removeView(this);
            }
        }
    }

    /**
     * Stops without sending a request when there is no current Facebook profile, or when there is
     * no access token; in the second case the profile name is still shown.
     */
    public void getFBProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            return;
        }
        huoTvFastUserName.setText(profile.getName());
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return;
        }
        ThirdLoginRequestBean bean = new ThirdLoginRequestBean();
        bean.setType(9);
        bean.setAccess_token(accessToken.getToken());
        bean.setExpires_date(accessToken.getExpires().toString());
        bean.setOpenid(profile.getId());
        bean.setNickname(profile.getName());
        bean.setUnion_id(profile.getId());
        bean.setHead_img(profile.getProfilePictureUri(100, 100).toString());
        bean.setIntroducer("");

        submitThirdLogin(bean);
    }

    private void handleSignInResult(GoogleSignInAccount account) {
        ThirdLoginRequestBean bean = new ThirdLoginRequestBean();
        bean.setOpenid(account.getId());
        bean.setAccess_token(account.getIdToken());
        bean.setType(11);
        bean.setHead_img("");
        bean.setNickname(account.getGivenName());// obtain_first_name
        bean.setUnion_id(account.getId());
        submitThirdLogin(bean);
    }

    /**
     * 提交第三方登录
     */
    public void submitThirdLogin(final ThirdLoginRequestBean thirdBean) {
        Oauth oauth = new Oauth();
        oauth.setType(thirdBean.getType());
        oauth.setOpen_id(thirdBean.getOpenid());
        oauth.setAccess_token(thirdBean.getAccess_token());
        try {
            oauth.setExpires_date(Integer.parseInt(thirdBean.getExpires_date()));
        } catch (Exception e) {
            oauth.setExpires_date(0);
        }
        oauth.setNickname(thirdBean.getNickname());
        oauth.setHead_img(thirdBean.getHead_img());
        oauth.setUnion_id(thirdBean.getUnion_id());
        ZenroTorManager.getInstance().loginOauth(oauth, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(final User user, String msg) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            getUserActivity().callBackFinish();
                            ZenroTorManager.getInstance().loginSuccess(null, null, user);
                        } else {
                            getUserActivity().callBackFinish();
                            ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                        }
                    }
                };
                UIHandler.postDelayed(runnable, 2000);
            }

            @Override
            public void onFailure(Call<Result<User>> call, Throwable originThrowable) {
                super.onFailure(call, originThrowable);
                LogUtils.e("第三方登录失败");
            }
        });
    }

    /**
     * Logs in with the saved credentials. On success it schedules the same delayed report as the
     * third-party route but passes the username and password to loginSuccess; on error it goes
     * back to the login view right away.
     */
    private void submitLogin(final String userName, final String password) {
        ZenroTorManager.getInstance().login(new Mem(userName, password), new BaseServerCallback<User>() {
            @Override
            public void onSuccess(final User user, String msg) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            getUserActivity().callBackFinish();
                            ZenroTorManager.getInstance().loginSuccess(userName, password, user);
                        } else {
                            getUserActivity().callBackFinish();
                            ZenroTorManager.getInstance().loginError(-1, getResources().getString(R.string.huo_sdk_login_failed));
                        }
                    }
                };
                UIHandler.postDelayed(runnable, 2000);
            }
            @Override
            public void onError(int code, String msg) {
                viewStackManager.addView(getUserActivity().getHuoLoginView());
                viewStackManager.removeView(HuoFastLoginView.this);
            }
        });
    }

    /**
     * 点击切换账号
     */
    public void fastChangeAccount() {
        // Cancels the pending report so the login result from this screen is not delivered after
        // switching, then shows the login view and removes this one.
        UIHandler.destroy();
        UIHandler.removeCallbacks(runnable);
        viewStackManager.addView(getUserActivity().getHuoLoginView());
        viewStackManager.removeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
     // Removing the report on detach stops it from calling into UserActivity after the view is
     // gone.
     UIHandler.removeCallbacks(runnable);
    }

    /**
     * Only the first child, the inflated layout root, gets its left and right margins reset from
     * the dimension resource; the cast is valid because children of a FrameLayout carry
     * FrameLayout.LayoutParams.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getChildCount() > 0) {
            LayoutParams layoutParams = (LayoutParams) getChildAt(0).getLayoutParams();
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.huo_sdk_activity_horizontal_margin);
            layoutParams.rightMargin = layoutParams.leftMargin;
        }
    }

    /**
     * Casts whatever activity ViewStackManager holds; the navigation and report code here relies
     * on it being a UserActivity.
     */
    public UserActivity getUserActivity() {
        return (UserActivity) ViewStackManager.getInstance().getActivity();
    }
}
