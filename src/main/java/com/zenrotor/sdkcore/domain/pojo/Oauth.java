/*
 * Third-party login data sent to hw/user/loginoauth (type 11 = Google, 9 = Facebook). MapUtil.format
 * sends every declared field as an "oauth-<field>" form key, so the fields are exactly the wire
 * fields.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Oauth {

    private int type;
    private String open_id;
    private String access_token;
    private int expires_date;
    private String nickname;
    private String head_img;
    private String union_id;

    public void setType(int type) {
        this.type = type;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_date(int expires_date) {
        this.expires_date = expires_date;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }
}
