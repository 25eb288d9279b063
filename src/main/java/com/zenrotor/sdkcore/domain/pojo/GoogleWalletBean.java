/*
 * Plain holder for the google_wallet value nested in ZenroTorStartUp: a package name, a pay class
 * name, a download URL and a message. All four are strings that stay null until set, and toString
 * prints all four.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class GoogleWalletBean {

    private String package_name;
    private String pay_class;
    private String down_url;
    private String msg;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPay_class() {
        return pay_class;
    }

    public void setPay_class(String pay_class) {
        this.pay_class = pay_class;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "GoogleWalletBean{" +
                "package_name='" + package_name + '\'' +
                ", pay_class='" + pay_class + '\'' +
                ", down_url='" + down_url + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
