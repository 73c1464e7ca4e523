/*
 * Stand-in for Google Play services' Task (stubs/): every task here is already complete, either
 * with a result or with an exception, so listeners are called at once.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Task<T> {
	private final T result;
	private final Exception exception;

	private Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> forResult(T result) {
		return new Task<T>(result, null);
	}

	public static <T> Task<T> forException(Exception e) {
		return new Task<T>(null, e);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	/** The result; throws when the task failed. */
	public T getResult() {
		if (exception != null) {
			throw new IllegalStateException(exception);
		}
		return result;
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		// Runs at once on this thread; Play services posts listeners to the main thread.
		listener.onComplete(this);
		return this;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (isSuccessful()) {
			listener.onSuccess(result);
		}
		return this;
	}
}
