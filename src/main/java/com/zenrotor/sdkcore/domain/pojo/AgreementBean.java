/*
 * The data of the agreement endpoints (user agreement, privacy policy, third-party sharing): a title
 * and the HTML content shown in WebViewActivity.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class AgreementBean {

    private String post_title;
    private String post_content;

    public String getPost_title() {
        return post_title;
    }

    public String getPost_content() {
        return post_content;
    }
}
