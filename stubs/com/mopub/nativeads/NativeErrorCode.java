// Stand-in for the MoPub SDK (com.mopub): no ad ever fills and nothing goes to the network.
package com.mopub.nativeads;

/**
 * Why a native request failed. The stand-in only ever reports {@link #NETWORK_NO_FILL}.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
