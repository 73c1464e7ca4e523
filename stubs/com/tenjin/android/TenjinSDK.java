/*
 * Stand-in for the Tenjin SDK's TenjinSDK (stubs/): one instance that keeps the events,
 * transactions and ad impressions it is given, for tests to read.
 */
package com.tenjin.android;

import android.content.Context;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TenjinSDK {
	public enum AppStoreType {
		googleplay
	}

	private static final TenjinSDK instance = new TenjinSDK();

	public String apiKey;
	public AppStoreType appStore;
	/** Whether connect ran. */
	public boolean connected;
	/** Names given to eventWithName, in order. */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** eventWithNameAndValue calls: {name, value}. */
	public final List<String[]> valueEvents = Collections.synchronizedList(new ArrayList<String[]>());
	/** Transactions: {productId, currency, quantity, unitPrice, receipt, signature}. */
	public final List<Object[]> transactions = Collections.synchronizedList(new ArrayList<Object[]>());
	/** ironSource impressions, in order. */
	public final List<ImpressionData> impressions = Collections.synchronizedList(new ArrayList<ImpressionData>());

	private TenjinSDK() {
	}

	public static TenjinSDK getInstance(Context context, String apiKey) {
		instance.apiKey = apiKey;
		return instance;
	}

	public void setAppStore(AppStoreType store) {
		appStore = store;
	}

	public void connect() {
		// Only sets the flag; the Tenjin SDK reports the app open to its servers here.
		connected = true;
	}

	public void eventWithName(String name) {
		events.add(name);
	}

	public void eventWithNameAndValue(String name, String value) {
		valueEvents.add(new String[] {name, value});
	}

	public void transaction(String productId, String currency, int quantity, double unitPrice, String receipt,
			String signature) {
		transactions.add(new Object[] {productId, currency, quantity, unitPrice, receipt, signature});
	}

	public void eventAdImpressionIronSource(ImpressionData impressionData) {
		impressions.add(impressionData);
	}

	/** Test hook: forgets everything (the one instance stays). */
	public static void reset() {
		instance.apiKey = null;
		instance.appStore = null;
		instance.connected = false;
		instance.events.clear();
		instance.valueEvents.clear();
		instance.transactions.clear();
		instance.impressions.clear();
	}
}
