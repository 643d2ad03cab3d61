// Stand-in for the Facebook SDK: a login token (valid 60 days).
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static volatile AccessToken current;
    private final String token;
    private final String userId;
    private final Set<String> permissions;
    /**
     * Expiry is fixed at 60 days from construction, whereas the Facebook SDK takes the expiration
     * time as token data.
     */
    private final long expires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken t = current;
        return t != null && !t.isExpired();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expires;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
