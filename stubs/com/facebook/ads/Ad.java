// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

/**
 * Common face of every Audience Network ad.
 */
public interface Ad {

    void destroy();

    boolean isAdInvalidated();

    String getPlacementId();
}
