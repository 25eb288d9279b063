/*
 * A title bar a HuoWebView can drive: it shows the page title while isTitleFollowWeb() is true.
 */
package com.zenrotor.sdkweb.view;

public interface ITitleView {

    void setTitle(String title);

    void setTitleColor(String color);

    boolean isTitleFollowWeb();
}
