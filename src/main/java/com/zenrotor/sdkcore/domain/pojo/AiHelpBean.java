/*
 * The customer-service settings in the startup data: app key, domain and Android app id.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class AiHelpBean {

    private String app_key;
    private String domain;
    private String and_app_id;

    public String getApp_key() {
        return app_key;
    }

    public String getDomain() {
        return domain;
    }

    public String getAnd_app_id() {
        return and_app_id;
    }

    @Override
    public String toString() {
        return "AiHelpBean{" +
                "app_key='" + app_key + '\'' +
                ", domain='" + domain + '\'' +
                ", and_app_id='" + and_app_id + '\'' +
                '}';
    }
}
