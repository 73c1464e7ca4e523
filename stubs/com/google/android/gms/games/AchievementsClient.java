/* Stand-in for Google Play services' AchievementsClient (stubs/): unlocks and steps go to Games' state. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class AchievementsClient {
	/** The achievements screen's action. */
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	AchievementsClient() {
	}

	public Task<Intent> getAchievementsIntent() {
		return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
	}

	public void unlock(String id) {
		// Only recorded here; Play Games unlocks it on its servers.
		Games.unlocked.add(id);
	}

	public void increment(String id, int numSteps) {
		Integer old = Games.steps.get(id);
		Games.steps.put(id, (old == null ? 0 : old) + numSteps);
	}
}
