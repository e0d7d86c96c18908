/* Stand-in for Firebase Auth's sign-in result (see FirebaseAuth). */
package com.google.firebase.auth;

/**
 * Empty; the SDK's AuthResult gives the signed-in user through getUser.
 */
public class AuthResult {
}
