package com.playhaven.android.view;

/** Stand-in for the PlayHaven SDK's content view (the SDK is not served here): how content went away. */
public class PlayHavenView
{
	public enum DismissType { NoThanks }
}
