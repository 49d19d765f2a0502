package com.amazon.ags.api;

/** Stand-in for the Amazon GameCircle SDK's service states (the SDK is not served here). */
public enum AmazonGamesStatus { CANNOT_AUTHORIZE }
