/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn. The
 * stand-in sign-in service keeps one Google account per device (a random id made once and kept in
 * SharedPreferences); SignInActivity signs it in, and the ID token it hands out is "gid-" + id.
 * getSignedInAccountFromIntent answers with a finished Task (see tasks.Task).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    static final String KEY_ID = "id";
    static final String KEY_ID_TOKEN = "id_token";
    static final String KEY_SIGNED_IN = "signed_in";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_signin_standin", Context.MODE_PRIVATE);
    }

    /** The account signed in on this device, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_SIGNED_IN, false)) {
            return null;
        }
        return account(prefs.getString(KEY_ID, null), prefs.getString(KEY_ID_TOKEN, null));
    }

    /** Reads the answer of SignInActivity; the Task fails when the sign-in did not finish. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(KEY_ID);
        return new Task<>(id == null ? null : account(id, data.getStringExtra(KEY_ID_TOKEN)));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    static GoogleSignInAccount account(String id, String idToken) {
        return new GoogleSignInAccount(id, idToken, "Player " + id.substring(0, 6));
    }
}
