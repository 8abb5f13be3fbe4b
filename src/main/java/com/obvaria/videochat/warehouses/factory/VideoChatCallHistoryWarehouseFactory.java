/*
 * Lazily creates and caches one call-history warehouse per list mode, all sharing the builder
 * given to the constructor. getInstance maps mode 1 to the missed-calls slot, mode 2 to the
 * matches slot and any other value to the all-calls slot. A slot is built on its first request
 * with that call's context and mode, and later calls return the same object whatever context they
 * pass. destroy clears all three slots, so the next request for each mode builds a fresh
 * warehouse.
 */
package com.obvaria.videochat.warehouses.factory;

import android.content.Context;
import android.util.Log;

import com.obvaria.videochat.pojos.builder.VideoChatCallHistoryItemBuilder;
import com.obvaria.videochat.warehouses.VideoChatCallHistoryWarehouse;

public class VideoChatCallHistoryWarehouseFactory {

    private final String TAG = "VCCallHistoryWFactory";

    private final VideoChatCallHistoryItemBuilder mBuilder;

    private VideoChatCallHistoryWarehouse mInstanceAll;

    private VideoChatCallHistoryWarehouse mInstanceMissed;

    private VideoChatCallHistoryWarehouse mInstanceMatches;

    public VideoChatCallHistoryWarehouseFactory(VideoChatCallHistoryItemBuilder builder) {
        this.mBuilder = builder;
    }

    public VideoChatCallHistoryWarehouse getInstance(Context context, int mode) {
        Log.d(TAG, "getInstance: mode:" + mode);
        // A mode with no case of its own, such as 0 or 5, falls to the default branch and shares
        // the all-calls instance.
        switch (mode) {
            case 1:
                if (mInstanceMissed == null)
                    mInstanceMissed = new VideoChatCallHistoryWarehouse(context, mode, mBuilder);
                return mInstanceMissed;
            case 2:
                if (mInstanceMatches == null)
                    mInstanceMatches = new VideoChatCallHistoryWarehouse(context, mode, mBuilder);
                return mInstanceMatches;
            default:
                if (mInstanceAll == null)
                    mInstanceAll = new VideoChatCallHistoryWarehouse(context, mode, mBuilder);
                return mInstanceAll;
        }
    }

    public void destroy() {
        mInstanceAll = null;
        mInstanceMissed = null;
        mInstanceMatches = null;
    }
}
