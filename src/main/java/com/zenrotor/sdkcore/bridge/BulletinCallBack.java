/*
 * The announcement sent to the host as Gson JSON (host method getBulletin(String json)).
 */
package com.zenrotor.sdkcore.bridge;

public class BulletinCallBack {

    public String title;
    public String content;

    public BulletinCallBack(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
