/*
 * Stand-in for the Google sign-in screen of Google Play services. It signs in this device's Google
 * account at once (making its random id on first use), with the ID token "gid-" + id when one was
 * asked for, and finishes with RESULT_OK and the account in the result Intent.
 * Must be declared in the manifest.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {

    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = GoogleSignIn.prefs(this);
        String id = prefs.getString(GoogleSignIn.KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        String idToken = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) == null ? null : "gid-" + id;
        prefs.edit()
                .putString(GoogleSignIn.KEY_ID, id)
                .putString(GoogleSignIn.KEY_ID_TOKEN, idToken)
                .putBoolean(GoogleSignIn.KEY_SIGNED_IN, true)
                .apply();

        Intent data = new Intent();
        data.putExtra(GoogleSignIn.KEY_ID, id);
        data.putExtra(GoogleSignIn.KEY_ID_TOKEN, idToken);
        setResult(RESULT_OK, data);
        finish();
    }
}
