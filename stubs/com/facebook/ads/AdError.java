// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

/**
 * Why a load failed. The stand-in only ever reports {@link #NO_FILL}.
 */
public class AdError {

    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
