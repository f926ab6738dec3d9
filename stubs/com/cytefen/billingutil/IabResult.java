/*
 * A stand-in for the Play in-app billing client's result (IabResult), because Google Play's
 * billing service isn't here: a response code (0 is success) and a message.
 */
package com.cytefen.billingutil;

public class IabResult {

	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		// The message is kept as given, whereas the library appends the response's description.
		this.message = message;
	}

	public int getResponse() { return response; }

	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }

	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
