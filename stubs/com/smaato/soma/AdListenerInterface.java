// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma;

import com.smaato.soma.exception.AdReceiveFailed;

/**
 * Receives the outcome of a banner download.
 */
public interface AdListenerInterface {

    void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) throws AdReceiveFailed;
}
