/*
 * A failed or cancelled login.
 */
package com.zenrotor.gamesdk.model;

public class LoginErrorMsg {

    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
