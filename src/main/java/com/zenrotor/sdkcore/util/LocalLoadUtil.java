/*
 * Serves web view resource requests from the app's assets instead of the network. A URL containing
 * "cfloat" with a .png, .js or .css extension is mapped to an asset path and wrapped in a
 * WebResourceResponse. Any other URL yields null, so the web view loads it normally.
 */
package com.zenrotor.sdkcore.util;

import android.content.res.AssetManager;
import android.webkit.WebResourceResponse;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 本地加载SdkWeb
 */
public class LocalLoadUtil {

    public static final String SDKWEB_PACKAGE = "com.zenrotor.sdkweb";
    private static Map<String, String> mimeTypeMap = new HashMap<>();

    static {
        mimeTypeMap.put(".png", "image/png");
        mimeTypeMap.put(".js", "application/x-javascript");
        mimeTypeMap.put(".css", "text/css");

    }

    public static WebResourceResponse loadRes(AssetManager assetManager, String url) {
        if(!url.contains("cfloat")){
            return null;
        }
        int startIndex = url.lastIndexOf(".");
        String filePath = url.substring(url.lastIndexOf("cfloat"));
        if (startIndex > 0) {
            String extend = url.substring(startIndex);
            if (mimeTypeMap.containsKey(extend)) {
                try {
                    InputStream inputStream = assetManager.open(filePath);
            LogUtils.e("命中资源："+url);
                    return new WebResourceResponse(mimeTypeMap.get(extend),
                            "UTF-8", inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
