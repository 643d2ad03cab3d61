// Stand-in for Firebase Auth: provider sign-in answers with a local account held here; with none set, it is cancelled.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile String[] localAccount;
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    // For tests and the example: the account every provider sign-in returns; a null uid means none (cancel).
    public static void setLocalAccount(String uid, String displayName, String idToken) {
        localAccount = uid == null ? null : new String[]{uid, displayName, idToken};
    }

    /**
     * No web flow opens here, unlike the SDK: the task comes back already complete with the local
     * account, and the current user is set at once.
     */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, FederatedAuthProvider provider) {
        String[] account = localAccount;
        if (account == null) return Tasks.forException(new Exception("The web operation was canceled by the user."));
        String providerId = provider.providerId;
        UserInfo info = new UserInfo() {
            public String getProviderId() { return providerId; }
            public String getUid() { return account[0]; }
            public String getDisplayName() { return account[1]; }
        };
        currentUser = new FirebaseUser(Collections.singletonList(info));
        OAuthCredential credential = new OAuthCredential(providerId, account[2]);
        // The profile holds only the uid under "sub", unlike the provider's full claims.
        Map<String, Object> profile = Collections.singletonMap("sub", account[0]);
        return Tasks.forResult(new AuthResult() {
            public AdditionalUserInfo getAdditionalUserInfo() { return () -> profile; }
            public AuthCredential getCredential() { return credential; }
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
