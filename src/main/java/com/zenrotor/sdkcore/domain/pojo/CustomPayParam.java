/*
 * Holds the order details for a top-up plus the Role it is for, and is Serializable so it can be
 * written with Java serialization, for example into a Bundle. Which fields count depends on the
 * order kind described below, and nothing here checks that the required ones are set. Every field
 * except currency starts at its Java default: an unset product_price reads 0.0, product_cnt reads
 * 0, and the strings are null.
 */
package com.zenrotor.sdkcore.domain.pojo;

import java.io.Serializable;

/**
 * 充值信息
 * <li>一、自定义价格充值订单</li>
 * 1. 三个必传字段:cp_order_id、currency、product_price
 * <li>二、预设档位充值订单</li>
 * 1. 三个必传字段 cp_order_id、currency、product_id
 * <li>三、预设多档位充值订单</li>
 * 1. 六个必传字段 cp_order_id、currency、product_cnt、product_name、product_id、product_desc
 */

public class CustomPayParam implements Serializable {



    /**
     * This is the only field with a non-null default, so getCurrency and toString return CNY even
     * if setCurrency is never called.
     */
    private String currency = "CNY";

    private String cp_order_id;//自定义价格充值订单;预设档位充值订单
    private float product_price;//自定义价格充值订单
    private String product_id;//预设档位充值订单;预设多档位充值订单
    private int product_cnt;//预设多档位充值订单
    private String product_name;//预设多档位充值订单
    private String product_desc;//预设多档位充值订单
    private String ext;//扩展字段

    public Role getRole() {
        return roleinfo;
    }



    public void setRole(Role roleinfo) {
        this.roleinfo = roleinfo;
    }

    /**
     * Reached through getRole and setRole even though the field is named roleinfo; any serializer
     * that maps by field name sees roleinfo.
     */
    private Role roleinfo;




    public int getProduct_cnt() {
        return product_cnt;
    }

    public void setProduct_cnt(int product_cnt) {
        this.product_cnt = product_cnt;
    }



    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }


    @Override
    public String toString() {
        // Prints every field, and roleinfo is formatted by Role's own toString.
        return "CustomPayParam{" +
                "currency='" + currency + '\'' +
                ", cp_order_id='" + cp_order_id + '\'' +
                ", product_price=" + product_price +
                ", product_id='" + product_id + '\'' +
                ", product_cnt=" + product_cnt +
                ", product_name='" + product_name + '\'' +
                ", product_desc='" + product_desc + '\'' +
                ", ext='" + ext + '\'' +
                ", roleinfo=" + roleinfo +
                '}';
    }
}
