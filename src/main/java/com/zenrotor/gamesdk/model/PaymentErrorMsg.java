/*
 * A failed or cancelled payment and its amount.
 */
package com.zenrotor.gamesdk.model;

public class PaymentErrorMsg {

    public int code;
    public String msg;
    public float money;

    public PaymentErrorMsg(int code, String msg, float money) {
        this.code = code;
        this.msg = msg;
        this.money = money;
    }
}
