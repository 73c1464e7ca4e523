/*
 * Stand-in for Google UMP's ConsentInformation (stubs/): an update always succeeds, and ads may be
 * requested once an update has succeeded.
 */
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
	private boolean updated;

	ConsentInformation() {
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
		// Always succeeds and ignores params; real UMP may call onFailure instead.
		updated = true;
		onSuccess.onConsentInfoUpdateSuccess();
	}

	public boolean canRequestAds() {
		return updated;
	}

	void reset() {
		updated = false;
	}
}
