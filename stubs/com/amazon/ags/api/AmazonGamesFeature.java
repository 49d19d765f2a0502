package com.amazon.ags.api;

/** Stand-in for the Amazon GameCircle SDK's features (the SDK is not served here). */
public enum AmazonGamesFeature { Achievements, Leaderboards }
