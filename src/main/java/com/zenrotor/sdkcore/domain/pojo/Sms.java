/*
 * Carries SMS request data as public fields: a purpose type, mobile number, code and email.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Sms {

    /**
     * 短信用途类型
     */
    public int type;

    public String mobile;
    public String code;

    public String email;



    public Sms(int type, String mobile) {
        this.type=type;
        this.mobile=mobile;
    }
    public Sms(){

    }
}
