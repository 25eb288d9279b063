/*
 * Stand-in for Google Play services' GoogleSignInAccount: the account the stand-in sign-in service
 * (SignInActivity) hands back.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String givenName;

    GoogleSignInAccount(String id, String idToken, String givenName) {
        this.id = id;
        this.idToken = idToken;
        this.givenName = givenName;
    }

    public String getId() {
        return id;
    }

    /** Null unless the sign-in asked for an ID token (GoogleSignInOptions.Builder.requestIdToken). */
    public String getIdToken() {
        return idToken;
    }

    public String getGivenName() {
        return givenName;
    }
}
