/*
 * Replacement for the native base SDK's com.game.sdk.so.NativeListener: the outcome of
 * SdkNativeApi.init.
 */
package com.game.sdk.so;

public interface NativeListener {

    void onSuccess();

    void onFail(int code, String msg);
}
