/*
 * The SDK's WebView: JavaScript and DOM storage on, pages open inside the view, and the page title
 * is passed to an ITitleView while that title view follows the web page.
 */
package com.zenrotor.sdkweb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HuoWebView extends WebView {

    private ITitleView titleView;

    public HuoWebView(Context context) {
        this(context, null);
    }

    public HuoWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public HuoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleView != null && titleView.isTitleFollowWeb()) {
                    titleView.setTitle(title);
                }
            }
        });
    }

    public void setTitleView(ITitleView titleView) {
        this.titleView = titleView;
    }
}
