/* Stand-in for Firebase Auth's UserInfo (see FirebaseAuth); members keep the names the app calls. */
package com.google.firebase.auth;

public interface UserInfo {
    /** getUid */
    String a();

    /** getDisplayName */
    String g();

    /** getPhotoUrl */
    Object h();

    /** getEmail */
    String i();

    /** getProviderId */
    String q();
}
