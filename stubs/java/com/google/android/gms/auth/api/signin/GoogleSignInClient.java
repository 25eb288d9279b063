/*
 * Stand-in for Google Play services' GoogleSignInClient: its sign-in Intent opens the stand-in
 * sign-in service SignInActivity (must be declared in the manifest).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Start it with startActivityForResult; read the answer with GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putExtra(SignInActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        return intent;
    }

    /** Forgets the signed-in account; the device's Google id stays the same. */
    public void signOut() {
        GoogleSignIn.prefs(activity).edit().putBoolean(GoogleSignIn.KEY_SIGNED_IN, false).apply();
    }
}
