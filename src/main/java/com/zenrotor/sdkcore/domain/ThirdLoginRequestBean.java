/*
 * A third-party sign-in result (Google type 11, Facebook type 9) as the login views collect it,
 * before it is copied into an Oauth request.
 */
package com.zenrotor.sdkcore.domain;

/**
 * Holds one third-party sign-in result, filled through setters by the sign-in handler and read
 * back through getters when the request is built. Nothing is checked or defaulted here, so any
 * string left unset stays null and type stays 0. In UserActivity's Google path, openid and
 * union_id both get the account id, head_img gets "" and access_token gets the ID token.
 */
public class ThirdLoginRequestBean {

    private String openid;
    private String access_token;
    private String head_img;
    private String nickname;
    private String union_id;
    /**
     * Kept as text here, while Oauth holds expires_date as an int, so copying it across needs a
     * conversion.
     */
    private String expires_date;
    private String introducer;
    /**
     * Stays 0 until setType is called; UserActivity's Google path sets 11.
     */
    private int type;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getExpires_date() {
        return expires_date;
    }

    public void setExpires_date(String expires_date) {
        this.expires_date = expires_date;
    }

    public void setIntroducer(String introducer) {
        this.introducer = introducer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
