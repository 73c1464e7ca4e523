/*
 * Receives a fetch's body bytes on success, or body or message bytes on failure.
 */
package com.galrovel.android.sdk.promo.utils.download;

public interface IHttpHelperListener {
	void onSuccess(byte[] b);

	void onFail(byte[] b);
}
