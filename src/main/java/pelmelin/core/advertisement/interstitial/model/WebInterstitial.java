/*
 * Base for interstitials drawn by a network's own full-screen ad. It only keeps the placement id
 * for subclasses and passes everything else to VLInterstitial.
 */
package pelmelin.core.advertisement.interstitial.model;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;

/**
 * An interstitial shown by the network's own full screen ad.
 */
public abstract class WebInterstitial extends VLInterstitial {
    protected final String placementId;

    public WebInterstitial(String placementId, InterstitialCallbacks interstitialCallbacks, StaticAdBoardAddress adBoardAddress,
                           String pathTag, int activityOrdinal, boolean immediate) {
        super(interstitialCallbacks, adBoardAddress, pathTag, activityOrdinal, immediate);
        this.placementId = placementId;
    }
}
