package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon In-App Purchasing SDK's receipt (the SDK is not served here). */
public final class Receipt
{
	private final String sku;

	Receipt(String sku)
	{
		this.sku = sku;
	}

	public String getSku()	{ return sku; }
}
