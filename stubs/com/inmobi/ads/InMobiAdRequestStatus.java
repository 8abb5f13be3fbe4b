// Stand-in for the InMobi SDK (com.inmobi.ads): no ad ever fills and nothing goes to the network.
package com.inmobi.ads;

/**
 * Why an ad request failed. The stand-in only ever reports {@link StatusCode#NO_FILL}.
 */
public class InMobiAdRequestStatus {

    /**
     * Kinds of request outcome.
     */
    public enum StatusCode {
        NO_FILL,
        INTERNAL_ERROR
    }

    static final InMobiAdRequestStatus NO_FILL =
            new InMobiAdRequestStatus(StatusCode.NO_FILL, "Ad request successful but no ad was served.");

    private final StatusCode mStatusCode;
    private final String mMessage;

    private InMobiAdRequestStatus(StatusCode statusCode, String message) {
        mStatusCode = statusCode;
        mMessage = message;
    }

    public StatusCode getStatusCode() {
        return mStatusCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
