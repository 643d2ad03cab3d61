// Stand-in for Google Sign-In: sign-in options (only whether an id token is asked for matters).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    final boolean idToken;

    GoogleSignInOptions(boolean idToken) {
        this.idToken = idToken;
    }

    public static final class Builder {
        private boolean idToken;

        public Builder(GoogleSignInOptions options) {
            idToken = options.idToken;
        }

        public Builder requestId() {
            return this;
        }

        /**
         * The server client id is dropped here; the real builder keeps it as the id token's
         * audience.
         */
        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idToken);
        }
    }
}
