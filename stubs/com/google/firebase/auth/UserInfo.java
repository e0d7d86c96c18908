/* Stand-in for Firebase Auth's UserInfo (see FirebaseAuth). */
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getDisplayName();

    /**
     * Object here; the SDK returns an android.net.Uri.
     */
    Object getPhotoUrl();

    String getEmail();

    String getProviderId();
}
