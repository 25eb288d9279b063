/*
 * Account credentials sent to the login and registration endpoints. MapUtil.format turns every
 * declared field into a "mem-<field>" form key, so this class holds only the two wire fields.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Mem {

    public String username;
    public String password;

    public Mem() {
    }

    public Mem(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
