package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon In-App Purchasing SDK's purchase answer (the SDK is not served here). */
public final class PurchaseResponse
{
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }

	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(PurchaseRequestStatus status, Receipt receipt)
	{
		this.status = status;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()	{ return status; }

	public Receipt getReceipt()	{ return receipt; }
}
