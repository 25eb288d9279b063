/*
 * The logged-in account as the game sees it: the platform member id and the session token, parsed
 * from the SDK's login JSON.
 */
package com.zenrotor.gamesdk.model;

public class LogincallBack {

    public String mem_id;
    public String user_token;
}
