/*
 * Account calls an SDK web page makes through the "huo" JavaScript bridge (JSCommonApi).
 */
package com.zenrotor.sdkweb.view;

public interface IUserHandler {

    String getToken();

    String getAppId();

    String getClientId();

    String getClientKey();

    String getRsaKey();

    String getRoleInfo();

    String getAgent();

    void setToken(String newToken);

    void resetToken();

    void changeAccount();

    void logout();

    /**
     * 0 hides the float button, 1 shows it.
     */
    void switchFloat(int switchFlag);

    void loginRetUrl(String url);

    void authIdentify(String innerAuthInfoJson);

    void completeAuth();

    void selectAccountLogin(String mg_mem_id, String user_token);
}
