/*
 * OkHttp interceptor that adds common headers to every request and signs POST form bodies.
 * intercept copies the headers from getCommonHeaderMap onto the request. For a FormBody it
 * rebuilds the body from getSignParamMap, which sorts the fields, MD5-hashes them with the path
 * and client keys, and adds the digest as "sign". Other methods and body types pass on with only
 * the headers added.
 */
package com.zenrotor.sdkcore.util;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.zenrotor.sdkcore.SdkConstant;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * description ：公参、验签
 */
public class SignInterceptor implements Interceptor {

    private static final String TAG = SignInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        /*Header 注入*/
        Headers.Builder headerBuilder = originalRequest.headers().newBuilder();
        Map<String, String> headerMap = getCommonHeaderMap();
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                // add is used rather than set, so a header already on the request keeps its value
                // and gets a second one.
                headerBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            requestBuilder.headers(headerBuilder.build());
        }

        if ("POST".equals(originalRequest.method())) {
            RequestBody requestBody = originalRequest.body();
            if (requestBody != null && requestBody instanceof FormBody) {
                FormBody.Builder formBuilder = null;
                FormBody formBody = (FormBody) requestBody;

                // The TreeMap sorts fields by name, fixing the order used in the signature; a
                // repeated field name keeps only its last value.
                TreeMap<String, String> paramMap = new TreeMap<>();
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    paramMap.put(formBody.name(i), formBody.value(i));
                }

                // Only the decoded URI path, e.g. "/api/login", is signed; the host and query
                // string play no part.
                Map<String, String> signParamMap = getSignParamMap("POST", originalRequest.url().uri().getPath(), paramMap);
                if (signParamMap != null) {
                    formBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : signParamMap.entrySet()) {
                        formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }

                    // The rebuilt body holds the original fields plus sign, in sorted order.
                    requestBuilder.method(originalRequest.method(), formBuilder.build());
                }
            } else if (requestBody != null && requestBody instanceof MultipartBody) {

            }
        }

        return chain.proceed(requestBuilder.build());
    }

    /* 获取公共header */
    public static Map<String, String> getCommonHeaderMap() {
        Map<String, String> headerMap = new HashMap<>();

        //添加多语言
        Locale locale= Utils.getApp().getResources().getConfiguration().locale;
        // Gives language-country, e.g. "zh-CN"; a locale with no country yields a trailing hyphen,
        // as in "en-".
        headerMap.put("HS-Lang", locale.getLanguage()+"-"+locale.getCountry());

        //Token
        headerMap.put("HS-Token", SdkConstant.userToken);

        //客户端类型
        headerMap.put("HS-Device-Type","andsdk");
        return headerMap;
    }


    public static Map<String, String> getSignParamMap(String httpMethod, String apiName, TreeMap<String, String> paramMap) {

        if (apiName.startsWith("/")) {
            // A leading slash is dropped so "/api/login" signs as "api/login".
            apiName = apiName.substring(1);
        }

        //参数
        StringBuilder sb = new StringBuilder(httpMethod);
        // The signed text is METHOD&enc(path)&enc(k1=v1&k2=v2)&clientKey&publicKey. For example,
        // POST to "a/b" with x=1 and y=2 gives "POST&a%2Fb&x%3D1%26y%3D2&" followed by the two
        // keys.
        sb.append("&");
        sb.append(urlencode(apiName));
        sb.append("&");

        //应用层表单参数排序
        StringBuilder sbParam = new StringBuilder();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            sbParam.append(entry.getKey());
            sbParam.append("=");
            sbParam.append(entry.getValue() == null ? "" : entry.getValue());
            sbParam.append("&");
        }
        String params = sbParam.toString();
        // Removes the trailing '&'; with no fields the parameter part is empty.
        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }

        //参数
        sb.append(urlencode(params));
        sb.append("&");

        //secret
        sb.append(PhoneInfoMap.getInstance().getClientKey());
        sb.append("&");
        //public_key
        sb.append(com.game.sdk.SdkNativeConstant.RSA_PUBLIC_KEY);
        //sign
        paramMap.put("sign", MD5.md5(sb.toString()));
        // sign is put into the caller's own map, which is then returned.
        return paramMap;

    }

    /**
     * Turns URLEncoder's form encoding into percent style: spaces become %20 instead of +, and *
     * becomes %2A. A literal + was already encoded as %2B, so only spaces are affected by the
     * first replace. On failure it returns an empty string.
     */
    public static String urlencode(String orgString) {
        String newString = "";
        try {
            newString = URLEncoder.encode(orgString, "utf-8");
            newString = newString.replace("+", "%20");
            newString = newString.replace("*", "%2A");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newString;
    }
}
