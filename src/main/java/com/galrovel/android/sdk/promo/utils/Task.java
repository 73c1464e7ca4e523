package com.galrovel.android.sdk.promo.utils;

/**
 * What to do with a reply; TaskHandler calls it on the UI thread.
 */
public interface Task {
	/**
	 * @param serverData the reply body, or null when the request failed
	 * @param info null on success, otherwise why the request failed
	 */
	void doTask(String serverData, String info);
}
