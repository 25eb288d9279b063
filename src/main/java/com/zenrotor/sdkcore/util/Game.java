/*
 * Game facts sent with every request as "game-<field>" (see PhoneInfoMap and MapUtil).
 */
package com.zenrotor.sdkcore.util;

public class Game {
    public String pkg_name;
    public String app_ver;
    public String h_ver;
    public String sdk_ver;
}
