/*
 * Device facts sent with every request as "device-<field>" (see PhoneInfoMap and MapUtil).
 */
package com.zenrotor.sdkcore.util;

public class Device {
    public String device_id;
    public String idfv;
    public String mac;
    public String ip;
    public String brand;
    public String model;
    public String os;
    public String os_version;
    public String screen;
    public String net;
    public String imsi;
    public String userua;
    public String disk_space;
    public String open_time;
    public String is_charge;
    public String screen_luminance;
    public String has_sim;
    public String is_break;
}
