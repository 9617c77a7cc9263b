/* Stand-in for the Facebook Audience Network SDK: why an ad failed. */
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final int INVALID_PLACEMENT_ERROR_CODE = 1002;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The answer to a request: null when it can be served, else the error. */
    static AdError check(String placementId) {
        return placementId != null && !placementId.isEmpty() ? null
                : new AdError(INVALID_PLACEMENT_ERROR_CODE, "Placement id missing");
    }
}
