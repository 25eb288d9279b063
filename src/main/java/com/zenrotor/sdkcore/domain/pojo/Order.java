/*
 * The order sent to hw/preorder. MapUtil.format sends every declared field as an "order-<field>"
 * form key, so the fields are exactly the wire fields.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * Filled through setters only; product_price is the one field with a getter, so MapUtil.format,
 * which sends every declared field, reads the rest directly.
 */
public class Order {

    private String cp_order_id;
    private String currency;
    /**
     * Held as a float, so a price such as 0.99 is stored as the nearest float value rather than
     * exactly.
     */
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * Stays 0 unless setProduct_cnt is called.
     */
    private int product_cnt;
    private String ext;

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setProduct_cnt(int product_cnt) {
        this.product_cnt = product_cnt;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
