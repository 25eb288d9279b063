/*
 * Holds account data as public fields: username and password, ids, tokens, a type, nested auth,
 * notice and float info, and several URL strings.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class User {

    public String username;
    public String password;
    public String uid;
    public String mem_id;
    public String user_token;

    public String cp_user_token;

    public int type;

    public InnerAuthInfo auth_info;
    public Notice notice;
    public FloatInfo float_point;
    public String url;
    public String agent_game;
    public String account_url;
    public String bulletin_url;

}
