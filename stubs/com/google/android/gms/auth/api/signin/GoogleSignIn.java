/*
 * Stand-in for Google Play services' GoogleSignIn (stubs/): nobody is signed in until the sign-in
 * screen's result carries an account; that account is then remembered until signOut. A test plays
 * the player's part with resultOfSignIn / resultOfFailedSignIn.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

public final class GoogleSignIn {
	/** The sign-in screen's action. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	static final String EXTRA_NAME = "displayName";
	static final String EXTRA_SCOPES = "scopes";
	static final String EXTRA_MESSAGE = "statusMessage";
	static final int STATUS_ERROR = 13;
	static final int STATUS_CANCELED = 12501;

	static GoogleSignInAccount lastSignedIn;
	/** The scopes the last sign-in screen was opened for. */
	static Scope[] requested = new Scope[0];

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	/**
	 * Held in memory only, unlike the real account, which is kept across app restarts.
	 */
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedIn;
	}

	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
		return account != null && account.scopes.containsAll(Arrays.asList(scopes));
	}

	/** Test hook: the result data of the sign-in screen when the player signs in as displayName. */
	public static Intent resultOfSignIn(String displayName) {
		String[] uris = new String[requested.length];
		for (int i = 0; i < uris.length; i++) {
			uris[i] = requested[i].getScopeUri();
		}
		return new Intent().putExtra(EXTRA_NAME, displayName).putExtra(EXTRA_SCOPES, uris);
	}

	/** Test hook: the result data of a failed sign-in; statusMessage may be null. */
	public static Intent resultOfFailedSignIn(String statusMessage) {
		return new Intent().putExtra(EXTRA_MESSAGE, statusMessage);
	}

	/** Test hook: nobody signed in. */
	public static void reset() {
		lastSignedIn = null;
		requested = new Scope[0];
	}
}
