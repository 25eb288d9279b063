/*
 * Describes one payment method: a display name, icon, payway code, URL, mark string, amount,
 * mem_rate and rebate_cnt values, and a choice flag marking the selected option. PayAdapter binds
 * the name, icon and choice. The choice flag is the only selection state, so code handling a row
 * click must set it on one item and clear it on the others. It is Parcelable so lists of it can be
 * carried inside PayPageResultBean.
 */
package com.zenrotor.sdkcore.domain.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PayType implements Parcelable {

    private String name;
    private float mem_rate;
    private float rebate_cnt;
    private String icon;
    private String payway;
    private String url;
    private boolean choice;
    private String mark;
    private float amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMem_rate() {
        return mem_rate;
    }

    public void setMem_rate(float mem_rate) {
        this.mem_rate = mem_rate;
    }

    public float getRebate_cnt() {
        return rebate_cnt;
    }

    public void setRebate_cnt(float rebate_cnt) {
        this.rebate_cnt = rebate_cnt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Returns the same shared CREATOR instance as the static field.
     */
    public static Creator<PayType> getCREATOR() {
        return CREATOR;
    }

    public PayType(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeFloat(this.mem_rate);
        dest.writeFloat(this.rebate_cnt);
        dest.writeString(this.icon);
        dest.writeString(this.payway);
        dest.writeString(this.url);
        // choice is stored as one byte, 1 for true and 0 for false. On reading, any non-zero byte
        // gives true.
        dest.writeByte(this.choice ? (byte) 1 : (byte) 0);
        dest.writeString(this.mark);
        dest.writeFloat(this.amount);
    }

    /**
     * Refills an existing object from a Parcel in the same order as the Parcel constructor. Both
     * must stay in step with writeToParcel, field for field.
     */
    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.mem_rate = source.readFloat();
        this.rebate_cnt = source.readFloat();
        this.icon = source.readString();
        this.payway = source.readString();
        this.url = source.readString();
        this.choice = source.readByte() != 0;
        this.mark = source.readString();
        this.amount= source.readFloat();
    }

    /**
     * Reads in the order writeToParcel writes. This is the path taken by CREATOR and by
     * createTypedArrayList in PayPageResultBean.
     */
    protected PayType(Parcel in) {
        this.name = in.readString();
        this.mem_rate = in.readFloat();
        this.rebate_cnt = in.readFloat();
        this.icon = in.readString();
        this.payway = in.readString();
        this.url = in.readString();
        this.choice = in.readByte() != 0;
        this.mark = in.readString();
        this.amount= in.readFloat();
    }

    public static final Creator<PayType> CREATOR = new Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel source) {
            return new PayType(source);
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };
}
