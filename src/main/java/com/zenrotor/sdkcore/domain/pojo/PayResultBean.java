/*
 * The payment handed to the native pay plugin as Gson JSON; the field names are the JSON keys.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class PayResultBean {

    private String paytype;
    private String order_id;
    private float real_amount;
    private String token;
    private String product_name;
    private String status;

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
