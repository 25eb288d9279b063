/*
 * SDK-wide flags.
 */
package com.zenrotor.sdkcore;

public class SdkConfig {

    /**
     * True after a web page asked to change account, reset by a new registration.
     */
    public static boolean HAS_CHANGE_ACCOUNT = false;
}
