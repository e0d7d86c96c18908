/* Stand-in for the Facebook SDK's access token (see CallbackManager): a token made at login. */
package com.facebook;

public class AccessToken {
    private final String token;

    /**
     * The SDK's constructor also takes the application id, user id, permissions and expiry.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
