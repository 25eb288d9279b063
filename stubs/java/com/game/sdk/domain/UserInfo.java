/*
 * Replacement for the native base SDK's com.game.sdk.domain.UserInfo: a saved account
 * (see db.impl.UserLoginInfodao).
 */
package com.game.sdk.domain;

public class UserInfo {

    public String username;
    public String password;
}
