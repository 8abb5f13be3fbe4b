/*
 * Interstitial methodology whose showInterstitial returns null for every activity, board address,
 * session id and counter.
 */
package pelmelin.core.advertisement.interstitial.publish;

import android.app.Activity;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.interstitial.model.VLInterstitial;

/**
 * Offers no interstitial.
 */
public class BlankInterstitialPublishingMethodology extends InterstitialPublishingMethodology {

    @Override
    public VLInterstitial showInterstitial(Activity activity, StaticAdBoardAddress address, String interstitialSessionId, int counter) {
        return null;
    }
}
