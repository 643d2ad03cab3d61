// Stand-in for Firebase Auth: the signed-in user.
package com.google.firebase.auth;

import java.util.List;

/**
 * Only the provider data is offered here, unlike the SDK's user.
 */
public class FirebaseUser {
    private final List<? extends UserInfo> providerData;

    FirebaseUser(List<? extends UserInfo> providerData) {
        this.providerData = providerData;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
