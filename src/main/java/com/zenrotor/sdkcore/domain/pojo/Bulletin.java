/*
 * The data of wap/getbulletin: an announcement title and its content.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Bulletin {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
