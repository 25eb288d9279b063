/*
 * Logout results, delivered on the main thread. type: 1 = logout(), 2 = account switch from the
 * SDK's pages, 3 = the server rejected the session token.
 */
package com.zenrotor.gamesdk.listener;

public interface OnLogoutListener {

    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
