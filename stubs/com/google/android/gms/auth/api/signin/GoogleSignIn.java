// Stand-in for Google Sign-In: answers with a local account held here; with none set, sign-in is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static volatile GoogleSignInAccount localAccount;
    static volatile GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    // For tests and the example: the account the sign-in screen returns; a null id means none (cancel).
    public static void setLocalAccount(String id, String displayName, String idToken) {
        localAccount = id == null ? null : new GoogleSignInAccount(id, displayName, idToken);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) return Tasks.forException(new ApiException(12501, "sign in cancelled"));
        lastSignedIn = new GoogleSignInAccount(id, data.getStringExtra("name"), data.getStringExtra("idToken"));
        return Tasks.forResult(lastSignedIn);
    }
}
