/* Stand-in for Firebase Auth's Facebook provider (see FirebaseAuth). */
package com.google.firebase.auth;

public class FacebookAuthProvider {
    /** getCredential */
    public static AuthCredential a(String accessToken) {
        return new AuthCredential(accessToken);
    }
}
