package com.amazon.ags.api.achievements;

/** Stand-in for the Amazon GameCircle SDK's progress answer (the SDK is not served here): always without error. */
public final class UpdateProgressResponse
{
	public boolean isError()	{ return false; }
}
