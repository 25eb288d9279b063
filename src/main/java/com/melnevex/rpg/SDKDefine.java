/*
 * Holds the fixed channel code that UnityMainActivity.getSdkInfo returns.
 */
package com.melnevex.rpg;

public class SDKDefine {
    public static final String ChannelCode = "700";
}
