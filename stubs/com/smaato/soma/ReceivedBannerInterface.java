// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

/**
 * A downloaded banner.
 */
public interface ReceivedBannerInterface {

    BannerStatus getStatus();
}
