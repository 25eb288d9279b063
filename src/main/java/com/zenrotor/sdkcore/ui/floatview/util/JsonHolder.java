/*
 * Gives one process-wide Gson that leaves HTML characters unescaped and skips inner-class values.
 * Every caller of getInstance shares that same instance.
 */
package com.zenrotor.sdkcore.ui.floatview.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHolder {
    private Gson gson;

    private JsonHolder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.disableInnerClassSerialization();
        this.gson = gsonBuilder.create();
    }

    public static JsonHolder getInstance() {
        return SingletonHolder.instance;
    }

    public Gson getJsonParser() {
        return this.gson;
    }

    public String toJson(Object data) {
        return this.gson.toJson(data);
    }

    public <T> T fromJson(String data, Class<T> classOfT) {
        return this.gson.fromJson(data, classOfT);
    }

    /**
     * The JVM loads this holder, and so builds the instance, only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static JsonHolder instance = new JsonHolder();
    }
}
