// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma.bannerutilities.constant;

/**
 * Outcome of a banner download.
 */
public enum BannerStatus {
    SUCCESS,
    ERROR
}
