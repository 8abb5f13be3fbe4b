// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma;

/**
 * Which publisher and ad space a request is for.
 */
public class AdSettings {

    private long mPublisherId;
    private long mAdspaceId;

    public AdSettings() {
    }

    public void setPublisherId(long publisherId) {
        mPublisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        mAdspaceId = adspaceId;
    }
}
