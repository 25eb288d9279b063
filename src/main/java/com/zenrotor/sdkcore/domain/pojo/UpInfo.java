/*
 * The update prompt in the startup data: up_status 1 means an update is available at url.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class UpInfo {

    private int up_status;
    private String url;

    public int getUp_status() {
        return up_status;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UpInfo{" +
                "up_status=" + up_status +
                ", url='" + url + '\'' +
                '}';
    }
}
