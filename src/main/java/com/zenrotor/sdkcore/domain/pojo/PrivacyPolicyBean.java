/*
 * The data of get/user/protocol: status 1 means the privacy-policy dialog need not be shown.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class PrivacyPolicyBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
