/*
 * Stand-in for the native game engine behind GalrovelJNI (stubs/). The engine itself is not
 * rebuilt: under Robolectric this shadow (registered in robolectric.properties) takes the place of
 * the native methods and keeps what Java sends it, so a run can read it back.
 */
package com.galrovel.iap;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GalrovelJNI.class)
public class ShadowGalrovelJNI {
	/** Every message sent to the engine, in order. */
	public static final List<Integer> messages = Collections.synchronizedList(new ArrayList<Integer>());
	/** Every index recharged, in order. */
	public static final List<Integer> recharged = Collections.synchronizedList(new ArrayList<Integer>());

	@Implementation
	protected static void sendMessage(int msg) {
		messages.add(msg);
	}

	@Implementation
	protected static void recharge(int gems) {
		recharged.add(gems);
	}

	public static void reset() {
		messages.clear();
		recharged.clear();
	}
}
