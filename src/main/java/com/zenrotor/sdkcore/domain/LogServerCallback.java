/*
 * Callback for Object results that ignores both the success and the error outcome.
 */
package com.zenrotor.sdkcore.domain;

/**
 * 日志回调
 */
public class LogServerCallback extends BaseServerCallback<Object> {
    @Override
    public void onSuccess(Object data, String msg) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
