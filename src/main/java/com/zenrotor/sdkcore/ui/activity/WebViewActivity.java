/*
 * A page under a title bar: extra "title", plus either "url" (loaded) or "htmlText" (shown as
 * HTML). With a title given, the bar keeps it instead of following the page title. Back (the bar's
 * button or the back key) goes back in the page history first, then closes the screen.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.base.BaseActivity;
import com.zenrotor.sdkcore.ui.view.TitleView;
import com.zenrotor.sdkweb.view.HuoWebView;

public class WebViewActivity extends BaseActivity {

    private HuoWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_webview);

        TitleView titleView = findViewById(R.id.titleView);
        webview = findViewById(R.id.webview);
        webview.setTitleView(titleView);

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
            titleView.setTitleFollowWeb(false);
        }
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String url = getIntent().getStringExtra("url");
        String htmlText = getIntent().getStringExtra("htmlText");
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else if (htmlText != null) {
            webview.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            setBackFinish(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    public void onPause() {
        webview.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }
}
