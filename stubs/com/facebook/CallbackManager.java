/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in, not rebuilt here): holds the
 * login callback that the LoginManager stand-in completes.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public FacebookCallback<LoginResult> callback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false and does nothing; the SDK's manager hands login results to the registered
        // callback here.
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
