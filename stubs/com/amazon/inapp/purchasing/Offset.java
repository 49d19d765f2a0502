package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon In-App Purchasing SDK's purchase update offset (the SDK is not served here). */
public enum Offset { BEGINNING }
