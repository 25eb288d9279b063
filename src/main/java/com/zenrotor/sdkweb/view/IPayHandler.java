/*
 * Pay calls a web pay page makes through the "huo" JavaScript bridge (JSCommonApi).
 */
package com.zenrotor.sdkweb.view;

public interface IPayHandler {

    void payResult(String orderId, String actualMoney, String cpStatus, String extParams);

    void huoGood(String goodOrder);

    void callGood(String orderId);

    void huoPay(String payJson);

    void payNotify(String orderId);
}
