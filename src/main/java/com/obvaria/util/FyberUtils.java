package com.obvaria.util;

import android.app.Activity;
import android.text.TextUtils;

import com.obvaria.social.R;

import pelmelin.core.util.ContextUtils;

/**
 * Entry to the third-party offer wall, where users earn free VIP days by completing offers. The
 * wall is offered only after initOfferWall found the offer wall app id in the manifest metadata
 * of this build.
 */
public class FyberUtils {

    private static final String TAG = "FyberUtils";
    private static final String METADATA_APP_ID = "com.fyber.AppId";

    private static String sAppId;

    public static void initOfferWall(Activity activity) {
        sAppId = ContextUtils.getStringFromMetadata(METADATA_APP_ID);
    }

    public static boolean isOfferWallEnabled() {
        return !TextUtils.isEmpty(sAppId);
    }

    /**
     * This build bundles no offer wall SDK to open the wall with, so the user is told that no
     * offers are available right now.
     */
    public static void showOfferWall(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Utils.showToast(activity, R.string.no_offers_available);
    }
}
