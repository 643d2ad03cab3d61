// Stand-in for Play Games Services v2: clients answering with a local player held here; with none set, sign-in is cancelled.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static volatile Player localPlayer;

    private PlayGames() {
    }

    // For tests and the example: the signed-in player; a null playerId means none (sign-in cancelled).
    public static void setLocalAccount(String playerId, String displayName) {
        localPlayer = playerId == null ? null : new Player(playerId, displayName);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(check());
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(check());
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        check();
        return new AchievementsClient();
    }

    private static Player check() {
        if (!PlayGamesSdk.initialized) throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        return localPlayer;
    }
}
