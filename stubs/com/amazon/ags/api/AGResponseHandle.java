package com.amazon.ags.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Amazon GameCircle SDK's answer handle (the SDK is not served here): the answer
 * is known at once and goes to the callback, posted to the main looper.
 */
public final class AGResponseHandle<T>
{
	private final T result;

	public AGResponseHandle(T result)
	{
		this.result = result;
	}

	public void setCallback(final AGResponseCallback<T> callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(result));
	}
}
