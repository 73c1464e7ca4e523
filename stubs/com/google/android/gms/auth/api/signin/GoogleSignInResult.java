/* Stand-in for Google Play services' GoogleSignInResult (stubs/): the account, or a failed status. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInResult {
	private final GoogleSignInAccount account;
	private final Status status;

	private GoogleSignInResult(GoogleSignInAccount account, Status status) {
		this.account = account;
		this.status = status;
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Reads the sign-in screen's result data (built by GoogleSignIn.resultOfSignIn or
	 * resultOfFailedSignIn). A success is remembered as the last signed-in account; no data at all
	 * (the screen was backed out of) is a cancelled sign-in.
	 */
	public static GoogleSignInResult fromIntent(Intent data) {
		if (data == null) {
			return new GoogleSignInResult(null, new Status(GoogleSignIn.STATUS_CANCELED, null));
		}
		String name = data.getStringExtra(GoogleSignIn.EXTRA_NAME);
		if (name == null) {
			return new GoogleSignInResult(null, new Status(GoogleSignIn.STATUS_ERROR,
					data.getStringExtra(GoogleSignIn.EXTRA_MESSAGE)));
		}
		Set<Scope> scopes = new LinkedHashSet<Scope>();
		String[] uris = data.getStringArrayExtra(GoogleSignIn.EXTRA_SCOPES);
		if (uris != null) {
			for (String uri : uris) {
				scopes.add(new Scope(uri));
			}
		}
		GoogleSignInAccount account = new GoogleSignInAccount(name, scopes);
		GoogleSignIn.lastSignedIn = account;
		return new GoogleSignInResult(account, new Status(0, null));
	}
}
