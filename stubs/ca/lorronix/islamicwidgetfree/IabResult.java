/*
 * Stand-in for the in-app billing helper's IabResult: the store's response code.
 */
package ca.lorronix.islamicwidgetfree;

public class IabResult {
	private final int mResponse;

	/**
	 * Takes no message, unlike the real IabResult.
	 */
	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
