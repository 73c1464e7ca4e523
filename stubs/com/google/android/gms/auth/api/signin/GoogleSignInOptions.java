/* Stand-in for Google Play services' GoogleSignInOptions (stubs/): the scopes a sign-in asks for. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInOptions {
	/**
	 * Holds no scopes here, unlike the real games default, which asks for a games scope.
	 */
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new Scope[0], false);

	private final Scope[] scopes;
	final boolean email;

	private GoogleSignInOptions(Scope[] scopes, boolean email) {
		this.scopes = scopes;
		this.email = email;
	}

	public Scope[] getScopeArray() {
		return scopes.clone();
	}

	public static final class Builder {
		private final Set<Scope> scopes = new LinkedHashSet<Scope>();
		private boolean email;

		public Builder(GoogleSignInOptions base) {
			scopes.addAll(Arrays.asList(base.scopes));
			email = base.email;
		}

		public Builder requestScopes(Scope... more) {
			scopes.addAll(Arrays.asList(more));
			return this;
		}

		public Builder requestEmail() {
			email = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(scopes.toArray(new Scope[0]), email);
		}
	}
}
