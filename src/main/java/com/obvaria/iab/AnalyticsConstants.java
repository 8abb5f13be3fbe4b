/*
 * Holds the string labels used as analytics values, plus a lookup from a page index to the label
 * of the feature that page presents. The static block fills the map once, when the class loads.
 */
package com.obvaria.iab;

import java.util.HashMap;

public class AnalyticsConstants {
    /**
     * Keys 0..4 name features and -1 marks the case with no information. Any other key has no
     * entry, so HashMap.get returns null for it. The map is public and mutable.
     */
    public static final HashMap<Integer, String> pageToInformation = new HashMap<>();
    public static final String INITIALIZE = "Initialize";
    public static final String INVENTORY_CHECK = "InventoryCheck";
    public static final String SUPPORT_CHECK = "SupportCheck";
    public static final String OPENING_PAGE = "OpeningPage";
    public static final String CATEGORY = "Subscription";
    public static final String PAYMENT = "Payment";
    public static final String ERROR = "Error: ";
    public static final String VISIBLE = "MoreVisible";
    public static final String CUSTOM_PROFILE = "CustomProfile";
    public static final String NO_ADS = "NoAdvertisements";
    public static final String PRI_MES = "PriMessages";
    public static final String DELIVERED = "DeliveredMessages";
    public static final String INFO_NOT_AVAILABLE = "InfoNotAvailable";

    static {
        pageToInformation.put(0, VISIBLE);
        pageToInformation.put(1, CUSTOM_PROFILE);
        pageToInformation.put(2, NO_ADS);
        pageToInformation.put(3, PRI_MES);
        pageToInformation.put(4, DELIVERED);
        pageToInformation.put(-1, INFO_NOT_AVAILABLE);
    }
}
