// Stand-in for Play Games Services v2: sign-in and server auth codes for the local player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    private final Player player;

    GamesSignInClient(Player player) {
        this.player = player;
    }

    public Task<AuthenticationResult> signIn() {
        // Shows no sign-in screen, unlike the real client; it only reports whether a player was
        // passed in.
        return isAuthenticated();
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(player != null));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (player == null) return Tasks.forException(new ApiException(4, "sign in required"));
        return Tasks.forResult("4/" + player.getPlayerId() + "-" + UUID.randomUUID());
    }
}
