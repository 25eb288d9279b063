/*
 * Full-screen web page for float menu links. The URL comes from the "url" intent extra, and the
 * page gets a transparent background and a JavaScript bridge named "huo" backed by JSCommonApi and
 * UserHandler. System bars stay hidden because the immersive flags are reapplied whenever the bars
 * change. Back first walks the web history, and once that runs out the forbid_back_close extra
 * decides what setBackFinish receives. onDestroy detaches and destroys the web view and clears
 * ZenroTorManager.isShowAuthWeb.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.base.BaseActivity;
import com.zenrotor.sdkcore.util.UserHandler;
import com.zenrotor.sdkcore.util.WebActivityEditTextUtil;
import com.zenrotor.sdkweb.js.JSCommonApi;
import com.zenrotor.sdkweb.view.HuoWebView;

public class FloatMenuWebActivity extends BaseActivity {

    HuoWebView webview;
    private String url;

    public static final String FORBID_BACK_CLOSE = "forbid_back_close";
    private boolean forbidBackClose = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window starts immersive.
        fixGameHideNavBar();
        setContentView(R.layout.activity_float_menu_web);
        WebActivityEditTextUtil.assistActivity(this);
        // initView and initData must both precede setupUI, which uses webview and loads url.
        initView();
        initData();
        setupUI();
    }

    /**
     * View
     * */
    private void initView() {
        webview = findViewById(R.id.webview);
    }

    /**
     * 隐藏状态栏和导航栏，并在系统UI变化时重新隐藏
     */
    public void fixGameHideNavBar() {
        setNavBarUIHide();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Reapplies the flags whenever the system shows the bars, e.g. after a swipe from
                // the screen edge.
                setNavBarUIHide();
            }
        });
    }

    private void setNavBarUIHide() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * DATA
     * */
    private void initData() {
        this.url = getIntent().getStringExtra("url");

        forbidBackClose = getIntent().getBooleanExtra(FORBID_BACK_CLOSE, false);
        LogUtils.e("float url=" + this.url);
    }

    /**
     * Web view
     * */
    private void setupUI() {
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        JSCommonApi jsCommonApi = new JSCommonApi(this, webview, "andsdk");
        jsCommonApi.setIUserHandler(new UserHandler(this));
        // Page scripts reach jsCommonApi under the name huo.
        webview.addJavascriptInterface(jsCommonApi, "huo");

        webview.loadUrl(url);
    }

    /**
     * 点击浏览器的返回按钮时，返回上层页面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history while possible; only with no history left does the key
        // reach the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {

        if (webview != null) {
            webview.setVisibility(View.GONE);
            webview.removeAllViews();
            // The view is removed from its parent before destroy, so it is out of the hierarchy
            // when it is torn down.
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        // Cleared each time this activity is destroyed.
        ZenroTorManager.isShowAuthWeb = false;
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the web content while the activity is hidden; onResume resumes it.
        webview.onPause();
    }

    @Override
    public void onResume() {
        // Zero animations make the activity appear without a transition.
        overridePendingTransition(0, 0);
        super.onResume();
        webview.onResume();
    }

    @Override
    public void onBackPressed() {
        // forbidBackClose true gives setBackFinish(false); the default false gives
        // setBackFinish(true).
        if (forbidBackClose) {
            setBackFinish(false);
        } else {
            setBackFinish(true);
        }
    }
}
