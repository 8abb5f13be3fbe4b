// Stand-in for the Adjust attribution SDK: where an install came from.
package com.adjust.sdk;

/**
 * The attribution of this install, as the Adjust server would report it.
 */
public class AdjustAttribution {

    public String adid;
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
}
