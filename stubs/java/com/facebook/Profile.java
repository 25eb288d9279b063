/*
 * Stand-in for the Facebook SDK's com.facebook.Profile: the profile of the user the stand-in login
 * service (login.LoginManager) logged in, or none before a login.
 */
package com.facebook;

import android.content.SharedPreferences;
import android.net.Uri;

public class Profile {

    private final String id;

    private Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        SharedPreferences prefs = AccessToken.prefs();
        return prefs.getString("token", null) == null ? null : new Profile(prefs.getString("user_id", null));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return "Player " + id.substring(0, 6);
    }

    /** There is no picture service behind the stand-in: the URI only names the picture. */
    public Uri getProfilePictureUri(int width, int height) {
        return new Uri.Builder().scheme("facebook-standin").authority("profile")
                .appendPath(id).appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
