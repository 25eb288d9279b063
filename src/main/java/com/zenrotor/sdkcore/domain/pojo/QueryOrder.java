/*
 * The data of hw/query_order: status "2" means the order is paid, cpStatus "2" means the game has
 * delivered it. The JSON keys are the field names, status and cpStatus.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class QueryOrder {

    private String status;
    private String cpStatus;

    public String getStatus() {
        return status;
    }

    public String getCpStatus() {
        return cpStatus;
    }
}
