package com.amazon.ags.api;

/** Stand-in for the Amazon GameCircle SDK's answer callback (the SDK is not served here). */
public interface AGResponseCallback<T>
{
	void onComplete(T result);
}
