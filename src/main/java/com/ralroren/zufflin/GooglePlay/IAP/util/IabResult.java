/*
 * Pairs a billing response code with a message, and counts as a success only when the code is 0.
 */
package com.ralroren.zufflin.GooglePlay.IAP.util;

/**
 * The outcome of a billing operation: a response code of the billing API, or one of IabHelper's
 * own negative codes, with a message.
 */
public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	/**
	 * Every negative helper code and every non-zero service code counts as a failure.
	 */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
