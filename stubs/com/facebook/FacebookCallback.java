/* Stand-in for the Facebook SDK's login callback (see CallbackManager). */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
