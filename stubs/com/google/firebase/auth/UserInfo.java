// Stand-in for Firebase Auth: one provider's view of the user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();

    String getUid();

    String getDisplayName();
}
