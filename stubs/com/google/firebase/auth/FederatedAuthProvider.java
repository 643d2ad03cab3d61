// Stand-in for Firebase Auth: a provider signed in through a web flow.
package com.google.firebase.auth;

public abstract class FederatedAuthProvider {
    final String providerId;

    FederatedAuthProvider(String providerId) {
        this.providerId = providerId;
    }
}
