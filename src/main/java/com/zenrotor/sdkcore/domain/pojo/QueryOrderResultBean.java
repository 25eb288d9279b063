/*
 * The data of google/checkorder (Google Play order check). The client reads no member of it, so no
 * field is mapped.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class QueryOrderResultBean {
}
