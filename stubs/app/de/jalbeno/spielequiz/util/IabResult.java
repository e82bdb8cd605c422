package de.jalbeno.spielequiz.util;

/**
 * Stand-in for the billing library's result (no billing service here). Response 0 is success.
 */
public class IabResult {

    final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
