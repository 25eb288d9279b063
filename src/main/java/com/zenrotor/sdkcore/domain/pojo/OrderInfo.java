/*
 * The data of hw/preorder. check picks the pay path: 2 = Google Play, 1 with a url = web pay page,
 * anything else = the SDK pay page (order_id and pay_token open it).
 */
package com.zenrotor.sdkcore.domain.pojo;

public class OrderInfo {

    private int check;
    private String order_id;
    private String url;
    private String pay_token;

    public int getCheck() {
        return check;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getUrl() {
        return url;
    }

    public String getPay_token() {
        return pay_token;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "check=" + check +
                ", order_id='" + order_id + '\'' +
                ", url='" + url + '\'' +
                ", pay_token='" + pay_token + '\'' +
                '}';
    }
}
