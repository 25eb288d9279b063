/*
 * Holds a heartbeat reply: a message count that is 0 until set, and a URL string that is null
 * until set.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class HeartbeatResult{

    private int msg_cnt;
    private String url;

    public int getMsg_cnt() {
        return msg_cnt;
    }

    public void setMsg_cnt(int msg_cnt) {
        this.msg_cnt = msg_cnt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
