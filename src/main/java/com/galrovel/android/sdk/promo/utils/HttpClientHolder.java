package com.galrovel.android.sdk.promo.utils;

import com.galrovel.android.sdk.promo.utils.download.HttpHelper;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The one Apache client the promo SDK shares, with HttpHelper's settings and a connection pool,
 * so requests from several threads can run. Each caller must read or abort its reply to give the
 * connection back.
 */
public class HttpClientHolder {
	private static DefaultHttpClient client;

	/**
	 * Synchronized so threads racing on first use build one client and one pool.
	 */
	public static synchronized DefaultHttpClient getInstance() {
		if (client == null) {
			// Only the params are taken from HttpHelper's client; connections come from the new
			// pool.
			client = new DefaultHttpClient(new PoolingClientConnectionManager(), HttpHelper.getHttpClient(false).getParams());
		}
		return client;
	}
}
