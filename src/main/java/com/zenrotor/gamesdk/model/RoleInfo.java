/*
 * The game role handed to setRole and showPay. It reaches the SDK as Gson JSON, so the field names
 * are those of the SDK's Role: role_id, role_name, server_id, server_name, role_level, role_vip and
 * event (1 = role submit, 5 = payment).
 */
package com.zenrotor.gamesdk.model;

public class RoleInfo {

    private String role_id;
    private String role_name;
    private String server_id;
    private String server_name;
    private int role_level;
    private int role_vip;
    private int event;

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }

    public void setEvent(int event) {
        this.event = event;
    }
}
