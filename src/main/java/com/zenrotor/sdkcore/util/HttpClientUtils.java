/*
 * Builds one shared OkHttpClient on the first getInstance call and hands it to callers. Each
 * request passes a connectivity check, then signing, then retrying, then optional body logging,
 * with 30-second connect, write and read timeouts.
 */
package com.zenrotor.sdkcore.util;

import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import com.zenrotor.sdkcore.domain.NoNetworkException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientUtils {
    private OkHttpClient httpClient;
    private boolean netDebug = false;

    private HttpClientUtils() {
        // This must run before the builder steps below, because it sets netDebug, which decides
        // whether the logging interceptor is added.
        checkLogOpen();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Fails fast with NoNetworkException, before signing or retrying, when the device
                // reports no connection.
                if (!NetworkUtils.isConnected()) {
                    throw new NoNetworkException();
                }

                return chain.proceed(chain.request());
            }
        });
        builder.addInterceptor(new SignInterceptor());
        builder.addInterceptor(new RetryIntercepter(3));
        // The flag is read once, during construction. Calling setNetDebug later changes the flag
        // but not the client that was already built.
        if (netDebug) {
            PostmanHttpLoggingInterceptor loggingInterceptor = new PostmanHttpLoggingInterceptor();
            //设置 Debug Log 模式
            loggingInterceptor.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            // Added last, so as an application interceptor it sees the request after the earlier
            // interceptors have changed it.
            builder.addInterceptor(loggingInterceptor);
        }

        httpClient = builder.connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS).build();
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isNetDebug() {
        return netDebug;
    }

    public void setNetDebug(boolean netDebug) {
        this.netDebug = netDebug;
    }

    private void checkLogOpen() {
        //判断打印日志的app是否安装
        if (ActivityUtils.isActivityExists("com.zenrotor.openlogapp",
                "com.zenrotor.openlogapp.MainActivity")) {
            Log.e("zenrotorV8", "log is open!");
            LogUtils.getConfig().setLogSwitch(true);
            netDebug = true;
        } else {
            LogUtils.getConfig().setLogSwitch(false);
        }
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    private static class SingletonHolder {
        private static HttpClientUtils instance = new HttpClientUtils();
    }
}
