/*
 * One entry of the startup oauth_list (the third-party logins the server offers). The client keeps
 * the list in SdkConstant.thirdLoginInfoList but reads no member of it, so no field is mapped.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class OauthInfo {
}
