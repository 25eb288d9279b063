/*
 * The object an SDK page reaches as "huo" (the caller adds it with addJavascriptInterface). Each
 * IUserHandler and IPayHandler method is exposed under its own name, e.g. huo.getToken(),
 * huo.changeAccount(), huo.payResult(...). JavaScript calls arrive on the WebView's bridge thread:
 * getters and token setters answer there, every other call runs on the activity's UI thread.
 * A call whose handler is not set does nothing (getters answer null).
 */
package com.zenrotor.sdkweb.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IPayHandler;
import com.zenrotor.sdkweb.view.IUserHandler;

/**
 * The three constructor arguments are fixed for the object's life, while the two handlers are set
 * afterwards through the setters and can be replaced later. Every void method except setToken and
 * resetToken reads the current handler into a local, checks it for null, and posts a Runnable
 * through runOnUi. The handler that runs is therefore the one present when the page made the call,
 * even if a setter changes the field before the UI thread gets to it. Arguments from the page are
 * passed on unchanged; nothing here parses or checks them.
 */
public class JSCommonApi {

    private final Activity activity;
    private final HuoWebView webView;
    private final String deviceType;
    /**
     * Both handlers are null until their setter is called; each bridge method checks for null
     * before using one.
     */
    private IUserHandler userHandler;
    private IPayHandler payHandler;

    public JSCommonApi(Activity activity, HuoWebView webView, String deviceType) {
        this.activity = activity;
        this.webView = webView;
        this.deviceType = deviceType;
    }

    public void setIUserHandler(IUserHandler userHandler) {
        this.userHandler = userHandler;
    }

    public void setIPayHandler(IPayHandler payHandler) {
        this.payHandler = payHandler;
    }

    /**
     * Runs the call on the UI thread while the activity and the web view are alive.
     */
    private void runOnUi(final Runnable runnable) {
        // This check runs on the bridge thread when the call arrives; once the Runnable is handed
        // over, nothing here checks the activity again when it actually runs.
        if (activity == null || activity.isFinishing() || webView == null) {
            return;
        }
        // runOnUiThread runs the Runnable at once when already on the UI thread; otherwise it
        // queues it there.
        activity.runOnUiThread(runnable);
    }

    /**
     * The client type the page runs in ("andsdk" for the SDK's pages).
     */
    @JavascriptInterface
    public String getDeviceType() {
        return deviceType;
    }

    /* ------------ IUserHandler ------------ */

    @JavascriptInterface
    public String getToken() {
        // Getters are answered on the bridge thread without going through runOnUi, so the
        // handler's getters must work off the UI thread; a null handler yields null to the page.
        return userHandler == null ? null : userHandler.getToken();
    }

    @JavascriptInterface
    public String getAppId() {
        return userHandler == null ? null : userHandler.getAppId();
    }

    @JavascriptInterface
    public String getClientId() {
        return userHandler == null ? null : userHandler.getClientId();
    }

    @JavascriptInterface
    public String getClientKey() {
        return userHandler == null ? null : userHandler.getClientKey();
    }

    @JavascriptInterface
    public String getRsaKey() {
        return userHandler == null ? null : userHandler.getRsaKey();
    }

    @JavascriptInterface
    public String getRoleInfo() {
        return userHandler == null ? null : userHandler.getRoleInfo();
    }

    @JavascriptInterface
    public String getAgent() {
        return userHandler == null ? null : userHandler.getAgent();
    }

    @JavascriptInterface
    public void setToken(String newToken) {
        // The token is set directly on the bridge thread rather than posted, so a getToken the
        // page makes right after sees the new value without waiting for the UI thread.
        if (userHandler != null) {
            userHandler.setToken(newToken);
        }
    }

    @JavascriptInterface
    public void resetToken() {
        if (userHandler != null) {
            userHandler.resetToken();
        }
    }

    @JavascriptInterface
    public void changeAccount() {
        // Copying the field into a local makes the null check and the later call use the same
        // handler; reading the field again inside run could find it cleared by a setter in
        // between.
        final IUserHandler handler = userHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.changeAccount();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        final IUserHandler handler = userHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.logout();
            }
        });
    }

    @JavascriptInterface
    public void switchFloat(final int switchFlag) {
        final IUserHandler handler = userHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The flag goes to the handler exactly as the page sent it; no range is enforced
                // here.
                handler.switchFloat(switchFlag);
            }
        });
    }

    @JavascriptInterface
    public void loginRetUrl(final String url) {
        final IUserHandler handler = userHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.loginRetUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void authIdentify(final String innerAuthInfoJson) {
        final IUserHandler handler = userHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.authIdentify(innerAuthInfoJson);
            }
        });
    }

    @JavascriptInterface
    public void completeAuth() {
        final IUserHandler handler = userHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.completeAuth();
            }
        });
    }

    @JavascriptInterface
    public void selectAccountLogin(final String mg_mem_id, final String user_token) {
        final IUserHandler handler = userHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Both strings are passed in the order the page sent them, member id first and
                // token second.
                handler.selectAccountLogin(mg_mem_id, user_token);
            }
        });
    }

    /* ------------ IPayHandler ------------ */

    @JavascriptInterface
    public void payResult(final String orderId, final String actualMoney, final String cpStatus, final String extParams) {
        final IPayHandler handler = payHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // All four values stay strings, the amount included; converting or checking them
                // is left to the handler.
                handler.payResult(orderId, actualMoney, cpStatus, extParams);
            }
        });
    }

    @JavascriptInterface
    public void huoGood(final String goodOrder) {
        final IPayHandler handler = payHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.huoGood(goodOrder);
            }
        });
    }

    @JavascriptInterface
    public void callGood(final String orderId) {
        final IPayHandler handler = payHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.callGood(orderId);
            }
        });
    }

    @JavascriptInterface
    public void huoPay(final String payJson) {
        final IPayHandler handler = payHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The payment JSON is handed over unparsed; if it is malformed, the handler has to
                // deal with it.
                handler.huoPay(payJson);
            }
        });
    }

    @JavascriptInterface
    public void payNotify(final String orderId) {
        final IPayHandler handler = payHandler;
        if (handler == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.payNotify(orderId);
            }
        });
    }
}
