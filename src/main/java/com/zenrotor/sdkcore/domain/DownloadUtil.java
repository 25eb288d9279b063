/*
 * Provides one lazily created Retrofit service for streamed GET downloads, using the shared HTTP
 * client and JSON parser. The base URL is static state that is read once, when the instance is
 * built.
 */
package com.zenrotor.sdkcore.domain;

import com.blankj.utilcode.util.LogUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import com.zenrotor.sdkcore.ui.floatview.util.JsonHolder;
import com.zenrotor.sdkcore.util.HttpClientUtils;

public class DownloadUtil {

    private static String BASE_URL = "";

    public static void setBaseUrl(String baseUrl) {
        LogUtils.e(baseUrl);
        DownloadUtil.BASE_URL = baseUrl;
    }

    /**
     * Only the first call uses baseUrl. Later calls return the existing instance whatever URL they
     * pass, and a later setBaseUrl does not change the service already built.
     */
    public static DownloadUtil getInstance(String baseUrl) {
        if (instance == null) {
            setBaseUrl(baseUrl);
            instance = new DownloadUtil();
        }
        return instance;
    }

    private static DownloadUtil instance;

    DownloadService downloadService;

    private DownloadUtil() {
        downloadService = new Retrofit.Builder().baseUrl(BASE_URL)
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .build().create(DownloadService.class);
    }

    public Call<ResponseBody> download(String url) {
        return downloadService.download(url);
    }


    public interface DownloadService {

        // 使用Streaming更大程度的节省内存
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }
}
