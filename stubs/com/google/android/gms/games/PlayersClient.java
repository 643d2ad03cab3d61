// Stand-in for Play Games Services v2: the current player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Fails with status 4 when no local player was set.
 */
public class PlayersClient {
    private final Player player;

    PlayersClient(Player player) {
        this.player = player;
    }

    public Task<Player> getCurrentPlayer() {
        return player == null ? Tasks.forException(new ApiException(4, "sign in required")) : Tasks.forResult(player);
    }
}
