/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken. The stand-in login service
 * (login.LoginManager) keeps one Facebook user per device and saves the current token, like the SDK
 * does, so it survives a restart. The token is "fb-" + user id and lasts 60 days.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.security.SecureRandom;
import java.util.Date;

public class AccessToken {

    private final String token;
    private final Date expires;

    private AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("facebook_login_standin", Context.MODE_PRIVATE);
    }

    /** The token of the logged-in user, or null. */
    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        return token == null ? null : new AccessToken(token, new Date(prefs.getLong("expires", 0)));
    }

    /** Stand-in login: makes (once) this device's user id, then saves a new token and the profile. */
    public static AccessToken logIn() {
        SharedPreferences prefs = prefs();
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            // 16 digits, like a Facebook user id
            userId = String.valueOf(1000000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 9000000000000000L);
        }
        AccessToken accessToken = new AccessToken("fb-" + userId,
                new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        prefs.edit()
                .putString("user_id", userId)
                .putString("token", accessToken.token)
                .putLong("expires", accessToken.expires.getTime())
                .apply();
        return accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }
}
