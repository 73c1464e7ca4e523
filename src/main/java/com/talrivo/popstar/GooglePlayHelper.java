/*
 * Handles Google sign-in, Play Games achievements and leaderboards, and a lazily built Analytics
 * tracker, all through static state shared by every caller. initGoogleSignIn must run first to
 * build the client. GoogleSignInSilently reuses a stored account or tries a silent sign-in.
 * GoogleLogin launches the interactive screen, whose result comes back only if the host activity
 * forwards it to onActivityResult. Each successful path stores signedInAccount and notifies native
 * code through onConnected. The achievement and leaderboard calls, and Logout, act on that stored
 * account.
 */
package com.talrivo.popstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galrovel.iap.GalrovelJNI;

public class GooglePlayHelper {
	private static final String TAG = "GooglePlayHelper";

	/**
	 * Only RC_SIGN_IN is matched in onActivityResult; the other two codes just tag the achievement
	 * and leaderboard screens when they are launched.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_ACHIEVEMENT_UI = 9003;
	private static final int RC_LEADERBOARD_UI = 9004;

	/**
	 * Holds the activity most recently passed to initGoogleSignIn, GoogleLogin or
	 * GoogleSignInSilently; isGoogleLoginCheck reads it to look up the stored account.
	 */
	private static Activity sActivity;
	private static GoogleAnalytics sAnalytics;
	private static Tracker sTracker;
	/**
	 * Must run before getTracker, which dereferences sAnalytics without a null check.
	 */
	static void initGoogleAnalytics(Context context) {
		sAnalytics = GoogleAnalytics.getInstance(context);
	}

	/**
	 * Synchronized so that concurrent first calls build only one tracker from
	 * R.xml.global_tracker; later calls return that same instance.
	 */
	public synchronized static Tracker getTracker() {
		if (sTracker == null) {
			sTracker = sAnalytics.newTracker(R.xml.global_tracker);
		}
		return sTracker;
	}

	/**
	 * Null means signed out. It is set by the silent and interactive sign-in paths and cleared by
	 * Logout or by a failed sign-in.
	 */
	private static GoogleSignInAccount signedInAccount = null;
	private static GoogleSignInClient mGoogleSignInClient;
	private static GoogleSignInOptions gso;
	/**
	 * Must run before GoogleLogin, GoogleSignInSilently or Logout, which do nothing while
	 * mGoogleSignInClient is null. The options ask for the games scope plus email.
	 */
	static void initGoogleSignIn(Activity act) {
		sActivity = act;
		gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(Games.SCOPE_GAMES)
				.requestEmail()
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(act, gso);
	}

	/**
	 * Signs out the client and forgets the account, so the achievement and leaderboard calls
	 * return until a later sign-in.
	 */
	public static void Logout(final Activity act) {
		if (mGoogleSignInClient == null) {
			return;
		}
		else {
			// The listener is tied to act's lifecycle, and it clears the account on completion
			// whether or not the sign-out task succeeded.
			mGoogleSignInClient.signOut().addOnCompleteListener(act, new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					signedInAccount = null;
					DEBUG("Logout:SUCCESS");
				}
			});
		}
	}

	static void GoogleLogin(Activity act) {
		if (mGoogleSignInClient == null) {
			return;
		}
		else {
			sActivity = act;
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			// The result reaches this class only if the activity's own onActivityResult calls the
			// static onActivityResult below with the same arguments.
			sActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
		}
	}

	public static void GoogleSignInSilently(Activity act) {
		sActivity = act;
		if (mGoogleSignInClient == null) {
			return;
		}
		// Fast path: if the last stored account already grants every scope in gso, it is reused
		// without a network call. Otherwise a silent sign-in is attempted.
		GoogleSignInAccount lastSigned = GoogleSignIn.getLastSignedInAccount(act);
		if (GoogleSignIn.hasPermissions(lastSigned, gso.getScopeArray())) {
			DEBUG("GoogleSignInSilently: Already signed in");
			signedInAccount = lastSigned;
			onConnected(lastSigned);
		}
		else {
			// A failed silent sign-in shows no UI; it only clears the account, leaving GoogleLogin
			// as the way to sign in interactively.
			mGoogleSignInClient.silentSignIn().addOnCompleteListener(sActivity,
					new OnCompleteListener<GoogleSignInAccount>() {
						@Override
						public void onComplete(Task<GoogleSignInAccount> task) {
							if (task.isSuccessful()) {
								DEBUG("GoogleSignInSilently:silentSignIn:SUCCESS");
								signedInAccount = task.getResult();
								onConnected(signedInAccount);
							} else {
								signedInAccount = null;
								DEBUG("GoogleSignInSilently:silentSignIn:False");
							}
						}
					});
		}
	}

	static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result.isSuccess()) {
				// Signed in successfully.
				signedInAccount = result.getSignInAccount();
				onConnected(signedInAccount);
				DEBUG("Login success: name=" + signedInAccount.getDisplayName());
			} else {
				signedInAccount = null;
				String message = result.getStatus().getStatusMessage();
				// Falls back to the app's localized error text when the status carries no message,
				// so the toast is never blank.
				if (message == null || message.isEmpty()) {
					message = act.getString(R.string.signin_other_error);
				}
				Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
				DEBUG("status=" + result.getStatus().toString());
			}
		}
	}

	static boolean isSignIn() {
		return isGoogleLoginCheck();
	}

	/**
	 * True only when the client exists, a sign-in here has stored an account, and the platform
	 * still reports a last-signed-in account with permissions.
	 */
	static boolean isGoogleLoginCheck() {
		if (mGoogleSignInClient != null && signedInAccount != null) {
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(sActivity);
			if (account == null) {
				return false;
			}
			return GoogleSignIn.hasPermissions(account);
		}
		return false;
	}

	/**
	 * The account argument is unused; the only effect is sending message 500 to the native side.
	 */
	private static void onConnected(GoogleSignInAccount googleSignInAccount) {
		GalrovelJNI.sendMessage(500);
	}

	/**
	 * The achievements screen opens only when the intent task succeeds; a failure is dropped
	 * silently.
	 */
	public static void showAchievements(final Activity act) {
		if (signedInAccount == null) {
			return;
		}
		Games.getAchievementsClient(act, signedInAccount)
				.getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						act.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
					}
				});
	}

	public static void unlockAchievement(Activity act, String id) {
		if (signedInAccount == null) {
			return;
		}
		// Fire-and-forget, like increment and submitScore: no result is observed and no error
		// reaches the caller.
		Games.getAchievementsClient(act, signedInAccount)
				.unlock(id);
	}

	public static void incrementAchievement(Activity act, String id, int score) {
		if (signedInAccount == null) {
			return;
		}
		Games.getAchievementsClient(act, signedInAccount)
				.increment(id, score);
	}

	public static void showLeaderboards(final Activity act, String id) {
		if (signedInAccount == null) {
			return;
		}
		Games.getLeaderboardsClient(act, signedInAccount)
				.getLeaderboardIntent(id)
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						act.startActivityForResult(intent, RC_LEADERBOARD_UI);
					}
				});
	}

	public static void submitScore(Activity act, String id, int score) {
		if (signedInAccount == null) {
			return;
		}
		Games.getLeaderboardsClient(act, signedInAccount)
				.submitScore(id, score);
	}

	private static void DEBUG(String text) {
		Log.i(TAG, text);
	}
}
