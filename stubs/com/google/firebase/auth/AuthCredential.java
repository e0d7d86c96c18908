/* Stand-in for Firebase Auth's credential (see FirebaseAuth): the sign-in token. */
package com.google.firebase.auth;

public class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
