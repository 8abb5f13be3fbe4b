package com.obvaria.services;

import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.obvaria.gift.OffersActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.jmatch.LikesActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;

/**
 * A screen's banner board asks each banner network of the ad config in turn; when none
 * fills, the board stays empty. The server's ad config is kept for the next start, and a VIP gets
 * no ads at all.
 */
public class AdsTest extends BackendTestBase {

    /** The banner placements that reported no fill, as the ad log tells them. */
    private static List<String> noFills() {
        List<String> placements = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLogger")) {
            if (item.msg.endsWith(" is failed to load.")) {
                placements.add(item.msg.substring(0, item.msg.indexOf(' ')));
            }
        }
        return placements;
    }

    /** The offers screen: its banner board sits at the address every screen shares. */
    private static OffersActivity openOffers() {
        return Robolectric.buildActivity(OffersActivity.class).setup().get();
    }

    private static ViewGroup adBoard(OffersActivity screen) {
        return screen.findViewById(pelmelin.core.R.id.vg_static_ad_board);
    }

    @BeforeClass
    public static void serverTurnsBannersOn() throws Exception {
        sServer.setChoiceForTest(null, "android/adconfig", new JSONObject()
                .put("version", "banners-on-1").put("bannerEnabled", true)
                .put("adBoards", new JSONArray().put(new JSONObject()
                        .put("adBoardAddress", new JSONArray().put("ANY")).put("style", "BANNER")
                        .put("publishingMethodology", new JSONObject().put("type", "WEIGHTED")
                                .put("placements", new JSONArray()
                                        .put(new JSONObject().put("placementId", "admob_banner").put("provider", "ADMOB"))
                                        .put(new JSONObject().put("placementId", "fb_banner").put("provider", "FACEBOOK")))))));
    }

    @Test
    public void everyBannerNetworkIsAskedAndNoFillLeavesTheBoardEmpty() throws Exception {
        registerUser("adviewer", "secret123", 0);
        signInFromLogin("adviewer", "secret123");
        OffersActivity offers = openOffers();
        waitFor(() -> noFills().size() == 2);
        assertEquals(Arrays.asList("admob_banner", "fb_banner"), noFills().stream().sorted().collect(Collectors.toList()));
        assertEquals(0, adBoard(offers).getChildCount());
        // The server's configuration is kept for the next start.
        waitFor(() -> VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                .getString("adConfig", "").contains("banners-on-1"));
    }

    @Test
    public void vipSeesNoAds() throws Exception {
        JSONObject auth = registerUser("advipuser", "secret123", 1);
        signIn(auth);
        BillingClient.recordPurchaseForTest("vip_1_month", BillingClient.SkuType.SUBS);
        Robolectric.buildActivity(InAppBillingSubscriptionActivity.class).setup();
        waitFor(() -> call("GET", "panel", auth.getString("session_id"), null).getBoolean("isSubscribed"));

        // The first screen learns from the panel that the user is VIP; every ad is off from then
        // on, whatever the stored configuration says (it has no version then).
        Robolectric.buildActivity(LikesActivity.class).setup();
        waitFor(() -> !VLCoreApplication.getInstance().getAdConfig().isBannerEnabled()
                && VLCoreApplication.getInstance().getAdConfig().getVersion().isEmpty());
        settle();
        int noFillsBefore = noFills().size();
        OffersActivity offers = openOffers();
        settle();
        assertEquals(noFillsBefore, noFills().size());
        assertEquals(0, adBoard(offers).getChildCount());
    }
}
