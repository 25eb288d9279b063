/*
 * Mutable SDK-wide state: the current user token (sent with every request, so it is never null),
 * the last role JSON given by the game, the float button's start position, the third-party logins
 * the server offers, and the SDK version sent as game-sdk_ver.
 */
package com.zenrotor.sdkcore;

import com.zenrotor.sdkcore.domain.pojo.OauthInfo;

import java.util.List;

public class SdkConstant {

    /**
     * Token of the current session; "" before startup and after logout. It goes into every
     * request's form map, where Retrofit rejects a null value.
     */
    public static String userToken = "";

    /**
     * The role JSON last sent by setRole, handed to the SDK's web pages.
     */
    public static String GAME_ROLE_INFO_JSON = "";

    public static int floatInitX;
    public static int floatInitY;

    public static List<OauthInfo> thirdLoginInfoList;

    public static String SDK_VER = "1.0.0";
}
