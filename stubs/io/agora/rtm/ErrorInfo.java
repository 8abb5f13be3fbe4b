// Stand-in for the Agora RTM (real-time messaging) SDK: why a call failed.
package io.agora.rtm;

/**
 * An error code and its description.
 */
public class ErrorInfo {

    private final int mErrorCode;
    private final String mErrorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + mErrorCode + ", errorDescription='" + mErrorDescription + "'}";
    }
}
