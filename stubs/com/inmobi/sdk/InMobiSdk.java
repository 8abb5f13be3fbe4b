// Stand-in for the InMobi SDK: initialisation succeeds; its ads never fill.
package com.inmobi.sdk;

import android.content.Context;

/**
 * Accepts the account id and does nothing else.
 */
public final class InMobiSdk {

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
    }
}
