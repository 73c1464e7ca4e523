/*
 * Stand-in for Google Play services' Games (stubs/): the games scope and the achievements and
 * leaderboards clients. What the clients are given is kept here, static, for tests to read.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	/** Unlocked achievement ids. */
	public static final Set<String> unlocked = new LinkedHashSet<String>();
	/** Steps added, per achievement id. */
	public static final Map<String, Integer> steps = new HashMap<String, Integer>();
	/** Submitted scores, in order, per leaderboard id. */
	public static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

	/**
	 * Both arguments are ignored; Play Games binds the client to the signed-in account.
	 */
	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		return new LeaderboardsClient();
	}

	static void submit(String leaderboardId, long score) {
		if (!scores.containsKey(leaderboardId)) {
			scores.put(leaderboardId, new ArrayList<Long>());
		}
		scores.get(leaderboardId).add(score);
	}

	public static void reset() {
		unlocked.clear();
		steps.clear();
		scores.clear();
	}
}
