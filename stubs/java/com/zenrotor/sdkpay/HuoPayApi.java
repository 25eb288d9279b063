/*
 * Stand-in for the native pay plugin com.zenrotor.sdkpay.HuoPayApi, which the SDK loads by class
 * name and calls by reflection (see com.zenrotor.sdkcore.pay.HuoPayApi). There is no payment
 * channel behind it: every payment answers unpaid, with payFail(orderId, money, true, "unpaid") on
 * the main thread, so the SDK asks its server for the order's real state.
 */
package com.zenrotor.sdkpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrotor.sdkcore.pay.IPayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoPayApi {

    private static final String TAG = "HuoPayApi";

    /**
     * @param listener          a com.zenrotor.sdkcore.pay.IPayListener
     * @param payResultBeanJson the order as JSON; its order_id is reported back
     * @return 1: the payment was started
     */
    public int startPluginPay(Activity activity, Object listener, final float money, String payResultBeanJson) {
        final IPayListener payListener = (IPayListener) listener;
        String orderId;
        try {
            orderId = new JSONObject(payResultBeanJson).optString("order_id");
        } catch (JSONException e) {
            orderId = "";
        }
        final String paidOrderId = orderId;
        Log.i(TAG, "startPluginPay order " + orderId + " money " + money + ": unpaid (stand-in)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                payListener.payFail(paidOrderId, money, true, "unpaid");
            }
        });
        return 1;
    }

    /** Nothing to do: the stand-in opens no pay screen. */
    public void onResume() {
    }

    /** Nothing to do: the stand-in opens no pay screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** Nothing to do: the stand-in holds nothing. */
    public void onDestory() {
    }
}
