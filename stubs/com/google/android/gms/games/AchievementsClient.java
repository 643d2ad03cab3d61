// Stand-in for Play Games Services v2: achievements kept in memory (steps; -1 once unlocked).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public static final Map<String, Integer> ACHIEVEMENTS = new HashMap<>();

    AchievementsClient() {
    }

    public void increment(String id, int numSteps) {
        synchronized (ACHIEVEMENTS) {
            Integer steps = ACHIEVEMENTS.get(id);
            // Steps add up with no total, so unlike the real client, steps never unlock an
            // achievement.
            if (steps == null || steps >= 0) ACHIEVEMENTS.put(id, (steps == null ? 0 : steps) + numSteps);
        }
    }

    public void unlock(String id) {
        synchronized (ACHIEVEMENTS) {
            ACHIEVEMENTS.put(id, -1);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
