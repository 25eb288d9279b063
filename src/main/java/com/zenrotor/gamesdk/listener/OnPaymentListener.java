/*
 * Result of ZenroTorManager.showPay, delivered on the main thread.
 */
package com.zenrotor.gamesdk.listener;

import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;

public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
