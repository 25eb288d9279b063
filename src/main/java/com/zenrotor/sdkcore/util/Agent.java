/*
 * Channel facts sent with every request as "agent-<field>" (see PhoneInfoMap and MapUtil).
 */
package com.zenrotor.sdkcore.util;

public class Agent {
    public String ch;
    public String sub_ch;
}
