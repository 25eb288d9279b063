/*
 * A certificate type on the real-name screens: its number and the label shown for it.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class CertType {

    public int id;
    public String cert;

    public CertType(int id, String cert) {
        this.id = id;
        this.cert = cert;
    }
}
