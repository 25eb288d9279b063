/*
 * A purchase request for showPay. It reaches the SDK as Gson JSON, so the field names are those of
 * the SDK's CustomPayParam; the role goes under the key roleinfo.
 */
package com.zenrotor.gamesdk.model;

public class CustomPayParam {

    private String cp_order_id;
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    private int product_cnt;
    private String currency;
    private String ext;
    private RoleInfo roleinfo;

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    /**
     * A null price (missing in the game's JSON) is kept as 0, which the SDK rejects with a
     * payment error.
     */
    public void setProduct_price(Float product_price) {
        this.product_price = product_price != null ? product_price : 0f;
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

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public RoleInfo getRole() {
        return roleinfo;
    }

    public void setRole(RoleInfo roleinfo) {
        this.roleinfo = roleinfo;
    }
}
