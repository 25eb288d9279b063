/*
 * The data of hw/pay/post: is_native 2 hands the payment to the native pay plugin; otherwise token
 * is the pay web page (a URL or HTML). real_amount is the amount to pay.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class FinalPayPageResultBean {

    private int is_native;
    private String pay_type;
    private String order_id;
    private String token;
    private String status;
    private float real_amount;

    public int getIs_native() {
        return is_native;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public float getReal_amount() {
        return real_amount;
    }
}
