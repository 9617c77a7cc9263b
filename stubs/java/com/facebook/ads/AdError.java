/* Stand-in for the Facebook Audience Network SDK: why an ad failed. */
package com.facebook.ads;

import stubs.AdNetwork;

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

    /** Answers a load on the main looper: loaded when it has a placement id, else this error. */
    static void answer(final Ad ad, final AdListener listener, String placementId) {
        final boolean served = placementId != null && !placementId.isEmpty();
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, new AdError(INVALID_PLACEMENT_ERROR_CODE, "Placement id missing"));
                }
            }
        });
    }
}
