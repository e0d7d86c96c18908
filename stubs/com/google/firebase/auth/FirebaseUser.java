/*
 * Stand-in for Firebase Auth's user (see FirebaseAuth): a local account made from a sign-in token,
 * with one "facebook.com" provider entry.
 */
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String providerId;
    private final List<UserInfo> providers = new ArrayList<>();

    FirebaseUser(String token) {
        // The uid is the token's name-based UUID without dashes, the same for every sign-in with
        // that token, not a server-assigned one.
        this(UUID.nameUUIDFromBytes(token.getBytes()).toString().replace("-", ""), "firebase");
        providers.add(new FirebaseUser(uid, "facebook.com"));
    }

    private FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getDisplayName() {
        return "Local account";
    }

    @Override
    public String getEmail() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }

    @Override
    public Object getPhotoUrl() {
        return null;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    public List<? extends UserInfo> getProviderData() {
        return providers;
    }
}
