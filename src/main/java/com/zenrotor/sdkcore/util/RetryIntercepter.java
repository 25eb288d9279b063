/*
 * OkHttp interceptor that repeats a request while the response is not successful (outside 2xx),
 * making up to maxRetry extra attempts.
 */
package com.zenrotor.sdkcore.util;

import com.blankj.utilcode.util.LogUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

// 重试拦截器
public class RetryIntercepter implements Interceptor {
    public int maxRetry;  //最大重试次数

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;  //假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        LogUtils.e("retryNum",retryNum);
        Response response = chain.proceed(request);
        // An IOException from proceed is not caught here, so it propagates instead of leading to
        // another attempt.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
