/* Stand-in for Google Play services' GoogleSignInClient (stubs/): sign-in screen, silent sign-in, sign-out. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Intent getSignInIntent() {
		GoogleSignIn.requested = options.getScopeArray();
		return new Intent(GoogleSignIn.ACTION_SIGN_IN);
	}

	/** Succeeds with the remembered account, fails when there is none. */
	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount account = GoogleSignIn.lastSignedIn;
		if (account == null) {
			return Task.forException(new IllegalStateException("Sign in required"));
		}
		return Task.forResult(account);
	}

	public Task<Void> signOut() {
		GoogleSignIn.lastSignedIn = null;
		return Task.forResult(null);
	}
}
