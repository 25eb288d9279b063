/*
 * Logs each HTTP call. The request is logged in a form that can be pasted into Postman (method and
 * URL, then headers and form fields as "name:value" lines, as its bulk editor takes them); the
 * response with its status, time, headers and body. The response body is read through peekBody, so
 * the caller still gets it whole.
 */
package com.zenrotor.sdkcore.util;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class PostmanHttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "ZenrotorHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** At most this much of a response body is copied for the log. */
    private static final long MAX_BODY_BYTES = 1024 * 1024;

    public enum Level {
        /** Nothing is logged. */
        NONE,
        /** Request line, response status and time. */
        BASIC,
        /** BASIC plus request and response headers. */
        HEADERS,
        /** HEADERS plus request and response bodies. */
        BODY
    }

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        StringBuilder req = new StringBuilder();
        req.append("--> ").append(request.method()).append(' ').append(request.url());
        if (logHeaders) {
            appendHeaders(req, request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null) {
            req.append("\n[body]");
            if (requestBody instanceof FormBody) {
                FormBody form = (FormBody) requestBody;
                for (int i = 0; i < form.size(); i++) {
                    req.append('\n').append(form.name(i)).append(':').append(form.value(i));
                }
            } else if (isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                req.append('\n').append(buffer.readString(charset(requestBody.contentType())));
            } else {
                req.append("\n(").append(requestBody.contentLength()).append("-byte body omitted)");
            }
        }
        Log.d(TAG, req.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        StringBuilder res = new StringBuilder();
        res.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (logHeaders) {
            appendHeaders(res, response.headers());
        }
        ResponseBody body = response.body();
        if (logBody && body != null) {
            if (isText(body.contentType())) {
                res.append("\n[body]\n").append(response.peekBody(MAX_BODY_BYTES).string());
            } else {
                res.append("\n(").append(body.contentLength()).append("-byte body omitted)");
            }
        }
        Log.d(TAG, res.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append('\n').append(headers.name(i)).append(':').append(headers.value(i));
        }
    }

    /** Bodies without a type are treated as text; so are text, JSON, XML and form types. */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return true;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }

    private static Charset charset(MediaType type) {
        return type == null ? UTF8 : type.charset(UTF8);
    }
}
