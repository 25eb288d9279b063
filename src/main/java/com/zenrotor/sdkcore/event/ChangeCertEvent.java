/*
 * EventBus message posted when the user picks a certificate type on AuthTypeSelectActivity.
 */
package com.zenrotor.sdkcore.event;

import com.zenrotor.sdkcore.domain.pojo.CertType;

public class ChangeCertEvent {

    private CertType certType;

    public ChangeCertEvent(CertType certType) {
        this.certType = certType;
    }

    public CertType getCertType() {
        return certType;
    }
}
