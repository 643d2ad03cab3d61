// Stand-in for Firebase Auth: an OAuth credential with the provider's id token.
package com.google.firebase.auth;

public class OAuthCredential extends AuthCredential {
    private final String provider;
    private final String idToken;

    OAuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public String getSignInMethod() {
        return provider;
    }

    public String getIdToken() {
        return idToken;
    }
}
