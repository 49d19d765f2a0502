package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon In-App Purchasing SDK's purchase updates answer (the SDK is not served here): none. */
public final class PurchaseUpdatesResponse
{
}
