/*
 * The notice the server returns with a login (User.notice) and from hw/user/logout. The client only
 * stores it and reads no member, so no field is mapped.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Notice {
}
