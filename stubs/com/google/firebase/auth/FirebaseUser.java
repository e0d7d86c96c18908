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
        this(UUID.nameUUIDFromBytes(token.getBytes()).toString().replace("-", ""), "firebase");
        providers.add(new FirebaseUser(uid, "facebook.com"));
    }

    private FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    @Override
    public String a() {
        return uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String g() {
        return "Local account";
    }

    public String getDisplayName() {
        return g();
    }

    @Override
    public String i() {
        return null;
    }

    public String getEmail() {
        return i();
    }

    /** getPhoneNumber */
    public String j() {
        return null;
    }

    @Override
    public Object h() {
        return null;
    }

    @Override
    public String q() {
        return providerId;
    }

    /** getProviderData */
    public List<? extends UserInfo> d() {
        return providers;
    }
}
