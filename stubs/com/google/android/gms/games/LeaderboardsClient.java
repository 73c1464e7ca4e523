/* Stand-in for Google Play services' LeaderboardsClient (stubs/): scores go to Games' state. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class LeaderboardsClient {
	/** The leaderboard screen's action; the leaderboard id is in EXTRA_LEADERBOARD_ID. */
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	LeaderboardsClient() {
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Task.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
	}

	public void submitScore(String leaderboardId, long score) {
		// Only recorded here; Play Games posts the score to the leaderboard.
		Games.submit(leaderboardId, score);
	}
}
