/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager. The stand-in login opens no screen,
 * so there is never a result of its own to take from onActivityResult (it answers false); the login
 * result goes straight to the callback given to LoginManager.registerCallback.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
