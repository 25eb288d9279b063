/*
 * Hosts the login and registration panels (ui/view) in one container through ViewStackManager.
 * Started by ZenroTorManager.showLogin with int extra "type": 0 opens quick login (HuoFastLoginView)
 * when an earlier login can be repeated, anything else the login view. Also receives the Google
 * sign-in result (request 1023) and the Facebook login result for the login view.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConfig;
import com.zenrotor.sdkcore.domain.ThirdLoginRequestBean;
import com.zenrotor.sdkcore.ui.view.HuoEmailRegisterView;
import com.zenrotor.sdkcore.ui.view.HuoFastLoginView;
import com.zenrotor.sdkcore.ui.view.HuoLoginView;
import com.zenrotor.sdkcore.ui.view.HuoMobileRegisterView;
import com.zenrotor.sdkcore.ui.view.HuoUserNameRegisterView;
import com.zenrotor.sdkcore.ui.view.ViewStackManager;

public class UserActivity extends Activity {

    /** Request code HuoLoginView starts the Google sign-in with. */
    private static final int REQUEST_GOOGLE_SIGN_IN = 1023;

    private ViewStackManager viewStackManager;
    private CallbackManager callbackManager;

    private HuoLoginView loginView;
    private HuoUserNameRegisterView userNameRegisterView;
    private HuoMobileRegisterView mobileRegisterView;
    private HuoEmailRegisterView emailRegisterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_user);

        viewStackManager = ViewStackManager.getInstance();
        viewStackManager.setActivity(this, (FrameLayout) findViewById(R.id.huo_sdk_fl_container));

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getHuoLoginView().getFBProfile();
            }

            @Override
            public void onCancel() {
                LogUtils.d("facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.e("facebook login failed", error);
            }
        });

        // A web page's account change asks for a fresh login once, so quick login is skipped.
        boolean accountChanged = SdkConfig.HAS_CHANGE_ACCOUNT;
        SdkConfig.HAS_CHANGE_ACCOUNT = false;
        if (getIntent().getIntExtra("type", 1) == 0 && !accountChanged && canFastLogin()) {
            viewStackManager.addView(new HuoFastLoginView(this));
        } else {
            viewStackManager.addView(getHuoLoginView());
        }
    }

    /**
     * True when SP "fast_login" names a login HuoFastLoginView can repeat: a saved account
     * ("common"), a signed-in Google account or a current Facebook profile and token.
     */
    private boolean canFastLogin() {
        String type = SPUtils.getInstance().getString("fast_login");
        if ("google".equals(type)) {
            return GoogleSignIn.getLastSignedInAccount(this) != null;
        } else if ("facebook".equals(type)) {
            return Profile.getCurrentProfile() != null && AccessToken.getCurrentAccessToken() != null;
        }
        return "common".equals(type);
    }

    public HuoLoginView getHuoLoginView() {
        if (loginView == null) {
            loginView = new HuoLoginView(this);
        }
        return loginView;
    }

    /**
     * Registration by username; the back arrow returns to the email view when that is the panel
     * asking, else to the login view.
     */
    public HuoUserNameRegisterView getHuoUserNameRegisterView(int type) {
        boolean fromEmail = emailRegisterView != null && emailRegisterView.getParent() != null
                && emailRegisterView.getVisibility() == View.VISIBLE;
        return getHuoUserNameRegisterView(type, fromEmail);
    }

    /**
     * @param type 1 username registration, 2 generated ("try play") account
     * @param isBack true: the back arrow returns to the email registration view
     */
    public HuoUserNameRegisterView getHuoUserNameRegisterView(int type, boolean isBack) {
        if (userNameRegisterView == null) {
            userNameRegisterView = new HuoUserNameRegisterView(this);
        }
        userNameRegisterView.switchUI(type, isBack);
        return userNameRegisterView;
    }

    public HuoMobileRegisterView getHuoMobileRegisterView() {
        if (mobileRegisterView == null) {
            mobileRegisterView = new HuoMobileRegisterView(this);
        }
        return mobileRegisterView;
    }

    public HuoEmailRegisterView getHuoEmailRegisterView() {
        if (emailRegisterView == null) {
            emailRegisterView = new HuoEmailRegisterView(this);
        }
        return emailRegisterView;
    }

    /**
     * Closes the login UI (after a login, or as the cancel action).
     */
    public void callBackFinish() {
        finish();
    }

    /**
     * Google sign-in client of the current UserActivity, asking for an ID token for the server.
     */
    public static GoogleSignInClient getGoogleClient() {
        Activity activity = ViewStackManager.getInstance().getActivity();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.huo_sdk_google_server_client_id))
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(activity, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount account = task.isSuccessful() ? task.getResult() : null;
            if (account == null) {
                LogUtils.e("google sign-in failed");
                return;
            }
            SPUtils.getInstance().put("fast_login", "google");
            // Built like HuoLoginView's handleSignInResult (private there).
            ThirdLoginRequestBean bean = new ThirdLoginRequestBean();
            bean.setOpenid(account.getId());
            bean.setAccess_token(account.getIdToken());
            bean.setType(11);
            bean.setHead_img("");
            bean.setNickname(account.getGivenName());
            bean.setUnion_id(account.getId());
            getHuoLoginView().submitThirdLogin(bean);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        callBackFinish();
    }

    @Override
    protected void onDestroy() {
        viewStackManager.release(this);
        super.onDestroy();
    }
}
