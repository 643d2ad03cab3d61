// Stand-in for Google Sign-In: the sign-in intent carries the stand-in's local account (none means cancel).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The real client's intent opens Google's account picker; this one only carries the local
     * account in its extras.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        GoogleSignInAccount local = GoogleSignIn.localAccount;
        if (local != null) {
            intent.putExtra("id", local.getId()).putExtra("name", local.getDisplayName());
            if (options.idToken) intent.putExtra("idToken", local.getIdToken());
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Tasks.forResult(null);
    }
}
