package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon In-App Purchasing SDK's user id answer (the SDK is not served here). */
public final class GetUserIdResponse
{
	public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

	private final GetUserIdRequestStatus status;
	private final String userId;

	GetUserIdResponse(GetUserIdRequestStatus status, String userId)
	{
		this.status = status;
		this.userId = userId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus()	{ return status; }

	public String getUserId()	{ return userId; }
}
