/* Stand-in for Google Play services' Auth (stubs/): only the sign-in API that reads a result. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static final class SignInApi {
		/** Reads the sign-in screen's result data (see GoogleSignIn.resultOfSignIn). */
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			return GoogleSignInResult.fromIntent(data);
		}
	}
}
