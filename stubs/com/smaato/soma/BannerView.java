// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner view. A load never fills: every listener receives a banner whose status is
 * {@link BannerStatus#ERROR}, on the main thread, and the view stays empty.
 */
public class BannerView extends FrameLayout {

    private static final String TAG = "BannerView";

    private final AdSettings mAdSettings = new AdSettings();
    private final UserSettings mUserSettings = new UserSettings();
    private final List<AdListenerInterface> mAdListeners = new ArrayList<>();
    private boolean mAutoReloadEnabled = true;
    private boolean mDestroyed;

    private final AdDownloaderInterface mAdDownloader = new AdDownloaderInterface() {
    };

    private final ReceivedBannerInterface mNoFillBanner = new ReceivedBannerInterface() {
        @Override
        public BannerStatus getStatus() {
            return BannerStatus.ERROR;
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public UserSettings getUserSettings() {
        return mUserSettings;
    }

    public void addAdListener(AdListenerInterface adListener) {
        mAdListeners.add(adListener);
    }

    /**
     * The flag is only stored and never read, so no banner is ever reloaded, unlike the SOMA SDK,
     * which reloads banners on a timer while auto-reload is on.
     */
    public void setAutoReloadEnabled(boolean autoReloadEnabled) {
        mAutoReloadEnabled = autoReloadEnabled;
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                for (AdListenerInterface listener : new ArrayList<>(mAdListeners)) {
                    try {
                        listener.onReceiveAd(mAdDownloader, mNoFillBanner);
                    } catch (AdReceiveFailed e) {
                        Log.w(TAG, "A listener could not handle the banner", e);
                    }
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mAdListeners.clear();
    }
}
