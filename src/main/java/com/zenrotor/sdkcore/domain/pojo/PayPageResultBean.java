/*
 * Describes one payment page: pay token, order id, product name and price, the real amount, ptb
 * and gm counts and rates, a benefit type, and the list of PayType options. It is Parcelable, and
 * the PayType list goes through PayType's own parcel code. writeToParcel and the Parcel
 * constructor must keep the same field order, so a new field has to be added at the same place in
 * both.
 */
package com.zenrotor.sdkcore.domain.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayPageResultBean implements Parcelable {

    private String pay_token;
    private String order_id;
    private String product_name;
    private float product_price;
    private float real_amount;
    private float ptb_cnt;
    private float ptb_rate;
    private float gm_cnt;
    private float gm_rate;
    private int benefit_type;
    /**
     * The payment options offered on the page. PayAdapter displays a list of this type and reads
     * each item's choice flag.
     */
    private List<PayType> pay_type;

    public String getPay_token() {
        return pay_token;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }

    public float getPtb_cnt() {
        return ptb_cnt;
    }

    public void setPtb_cnt(float ptb_cnt) {
        this.ptb_cnt = ptb_cnt;
    }

    public float getPtb_rate() {
        return ptb_rate;
    }

    public void setPtb_rate(float ptb_rate) {
        this.ptb_rate = ptb_rate;
    }

    public float getGm_cnt() {
        return gm_cnt;
    }

    public void setGm_cnt(float gm_cnt) {
        this.gm_cnt = gm_cnt;
    }

    public float getGm_rate() {
        return gm_rate;
    }

    public void setGm_rate(float gm_rate) {
        this.gm_rate = gm_rate;
    }

    public int getBenefit_type() {
        return benefit_type;
    }

    public void setBenefit_type(int benefit_type) {
        this.benefit_type = benefit_type;
    }

    public List<PayType> getPay_type() {
        return pay_type;
    }

    public void setPay_type(List<PayType> pay_type) {
        this.pay_type = pay_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pay_token);
        dest.writeString(this.order_id);
        dest.writeString(this.product_name);
        dest.writeFloat(this.product_price);
        dest.writeFloat(this.real_amount);
        dest.writeFloat(this.ptb_cnt);
        dest.writeFloat(this.ptb_rate);
        dest.writeFloat(this.gm_cnt);
        dest.writeFloat(this.gm_rate);
        dest.writeInt(this.benefit_type);
        // writeTypedList writes the list size, then writes each item with PayType.writeToParcel. A
        // null list is written as size -1.
        dest.writeTypedList(this.pay_type);
    }

    public PayPageResultBean() {
    }

    protected PayPageResultBean(Parcel in) {
        this.pay_token = in.readString();
        this.order_id = in.readString();
        this.product_name = in.readString();
        this.product_price = in.readFloat();
        this.real_amount = in.readFloat();
        this.ptb_cnt = in.readFloat();
        this.ptb_rate = in.readFloat();
        this.gm_cnt = in.readFloat();
        this.gm_rate = in.readFloat();
        // These reads mirror writeToParcel one for one. For example, reading gm_rate before gm_cnt
        // would swap the two values silently.
        this.benefit_type = in.readInt();
        // createTypedArrayList reads the size first and returns null for -1, so a null list
        // survives the round trip. Each item is rebuilt through PayType.CREATOR.
        this.pay_type = in.createTypedArrayList(PayType.CREATOR);
    }

    /**
     * Android looks this field up by name when unparceling, including when this bean is nested in
     * an Intent or Bundle.
     */
    public static final Parcelable.Creator<PayPageResultBean> CREATOR = new Parcelable.Creator<PayPageResultBean>() {
        @Override
        public PayPageResultBean createFromParcel(Parcel source) {
            return new PayPageResultBean(source);
        }

        @Override
        public PayPageResultBean[] newArray(int size) {
            return new PayPageResultBean[size];
        }
    };
}
