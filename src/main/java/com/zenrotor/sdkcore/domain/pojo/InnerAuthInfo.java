/*
 * Holds identity-check details: ID card number, real name, birthday, and two int values, is_auth
 * and status. It is Parcelable so it can be passed through Android Parcels. It has only getters,
 * so an object made with the public constructor keeps null or 0 fields unless filled from a
 * Parcel.
 */
package com.zenrotor.sdkcore.domain.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class InnerAuthInfo implements Parcelable {

    private String id_card;
    private String realName;
    private int is_auth;
    private String birthday;
    private int status;

    public String getId_card() {
        return id_card;
    }

    public String getRealName() {
        return realName;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed order: string, string, int, string, int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id_card);
        dest.writeString(this.realName);
        dest.writeInt(this.is_auth);
        dest.writeString(this.birthday);
        dest.writeInt(this.status);
    }

    public InnerAuthInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two reads would put values in
     * the wrong fields or misalign every later read.
     */
    protected InnerAuthInfo(Parcel in) {
        this.id_card = in.readString();
        this.realName = in.readString();
        this.is_auth = in.readInt();
        this.birthday = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<InnerAuthInfo> CREATOR = new Parcelable.Creator<InnerAuthInfo>() {
        @Override
        public InnerAuthInfo createFromParcel(Parcel source) {
            return new InnerAuthInfo(source);
        }

        @Override
        public InnerAuthInfo[] newArray(int size) {
            return new InnerAuthInfo[size];
        }
    };
}
