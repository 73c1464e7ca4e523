/* Stand-in for Google Play services' GoogleSignInAccount (stubs/): a player's name and granted scopes. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class GoogleSignInAccount {
	private final String displayName;
	final Set<Scope> scopes;

	GoogleSignInAccount(String displayName, Set<Scope> scopes) {
		this.displayName = displayName;
		this.scopes = scopes;
	}

	public String getDisplayName() {
		return displayName;
	}
}
