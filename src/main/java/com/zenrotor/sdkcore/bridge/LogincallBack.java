/*
 * The login result sent to the host as Gson JSON (host method loginSuccess(String json)). The host
 * reads mem_id and user_token; authInfo carries the real-name state and is never null.
 */
package com.zenrotor.sdkcore.bridge;

public class LogincallBack {

    public String mem_id;
    public String uid;
    public String user_token;
    public AuthInfo authInfo = new AuthInfo();

    public LogincallBack(String mem_id, String uid, String cp_user_token) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.user_token = cp_user_token;
    }

    /**
     * Real-name state of the logged-in user.
     */
    public static class AuthInfo {
        public boolean isAuthentication;
        public String realname;
        public String idNumber;
        public String birthday;
    }
}
