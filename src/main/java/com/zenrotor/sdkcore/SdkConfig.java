/*
 * SDK-wide flags.
 */
package com.zenrotor.sdkcore;

public class SdkConfig {

    /**
     * True after a web page asked to change account; cleared by a new registration and by the next
     * login screen, which then skips quick login once.
     */
    public static boolean HAS_CHANGE_ACCOUNT = false;
}
