// Stand-in for the Google Mobile Ads SDK (AdMob mediation adapter): the app uses this class only as the key of its network extras.
package com.google.ads.mediation.admob;

/**
 * The AdMob network adapter; named as the key of the extras bundle in an ad request.
 */
public class AdMobAdapter {
}
