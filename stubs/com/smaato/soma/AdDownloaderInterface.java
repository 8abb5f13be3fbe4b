// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma;

/**
 * The downloader that fetched a banner.
 */
public interface AdDownloaderInterface {
}
