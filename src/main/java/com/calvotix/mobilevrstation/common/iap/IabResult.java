/*
 * Immutable result whose message is built once with the code's description appended, for example
 * "Success (response: 0:OK)". Any code other than 0 is a failure, including the helper's own
 * -1003.
 */
package com.calvotix.mobilevrstation.common.iap;

/**
 * Outcome of a billing operation: the store's response code (0 is success) and a message that
 * names it.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + IabHelper.describe(response) + ")";
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
