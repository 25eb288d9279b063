/*
 * One float-menu page: the name shown in the menu and the url of the web page it opens.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class FloatItem {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }
}
