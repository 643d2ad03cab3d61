// Stand-in for Firebase Auth: an OAuth provider such as "apple.com".
package com.google.firebase.auth;

public class OAuthProvider extends FederatedAuthProvider {
    private OAuthProvider(String providerId) {
        super(providerId);
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;

        Builder(String providerId) {
            this.providerId = providerId;
        }

        /**
         * Keeps only the provider id; this builder has no scopes or custom parameters.
         */
        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
