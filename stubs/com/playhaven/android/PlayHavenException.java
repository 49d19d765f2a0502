package com.playhaven.android;

/** Stand-in for the PlayHaven SDK's exception (the SDK is not served here). */
public class PlayHavenException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PlayHavenException(String message)
	{
		super(message);
	}
}
