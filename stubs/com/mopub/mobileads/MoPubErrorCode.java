// Stand-in for the MoPub SDK (com.mopub): no ad ever fills and nothing goes to the network.
package com.mopub.mobileads;

/**
 * Why a banner or interstitial failed. The stand-in only ever reports {@link #NO_FILL}.
 */
public enum MoPubErrorCode {
    NO_FILL
}
