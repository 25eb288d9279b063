/*
 * Replacement for the native base SDK's com.game.sdk.SdkNativeConstant: the SDK's settings, filled
 * by SdkNativeApi.init from the asset sdk_native.properties.
 */
package com.game.sdk;

public class SdkNativeConstant {

    /** Server address; BASE_URL + BASE_SUFFIX_URL ends with "/". */
    public static String BASE_URL;
    public static String BASE_SUFFIX_URL;
    public static String HS_AGENT;
    public static String HS_APPID;
    public static String HS_CLIENTID;
    /** Salts the request signature. */
    public static String HS_CLIENTKEY;
    /** Salts the request signature; also handed to the SDK's web pages. */
    public static String RSA_PUBLIC_KEY;
}
