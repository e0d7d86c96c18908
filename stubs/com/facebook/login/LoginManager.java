/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in, not rebuilt here): a login
 * completes for a local account, handing the registered callback a LoginResult whose token is made
 * at login from the app (one local account per device; on the main looper, as an activity result would arrive).
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.callback = callback;
        callbackManager = manager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager manager = callbackManager;
        // No login screen opens and permissions are ignored; the token is always the package
        // name's name-based UUID.
        final LoginResult result = new LoginResult(new AccessToken(UUID.nameUUIDFromBytes(activity.getPackageName().getBytes()).toString()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (manager != null && manager.callback != null) {
                    manager.callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Empty; the SDK clears the current token and profile.
     */
    public void logOut() {
    }
}
