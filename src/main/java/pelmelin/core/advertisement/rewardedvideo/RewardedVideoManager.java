/*
 * Coordinates rewarded-video loads per ad board address, keeping all state in maps and sets keyed
 * by that address inside one shared instance. show() records the caller's listener and ad hash,
 * marks the address for display, shows a progress dialog and then starts fetch() unless a load is
 * already running. fetch() builds the publishing methodology from the ad config and wraps its
 * callbacks, and next() asks that methodology for one ad at a time. Each load ends in
 * onLoadFinished(), either when an ad loads or when the methodology yields nothing more.
 */
package pelmelin.core.advertisement.rewardedvideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pelmelin.core.R;
import pelmelin.core.advertisement.rewardedvideo.model.VLRewardedVideo;
import pelmelin.core.advertisement.rewardedvideo.publish.RewardedVideoPublishingMethodology;
import pelmelin.core.app.VLCoreApplication;

public class RewardedVideoManager {

    private static final boolean CACHE_ENABLED = false;

    /**
     * Methodology of the running load for each address; next() reads it and onLoadFinished() drops
     * it, after which next() treats the address as having no sources left.
     */
    private Map<String, RewardedVideoPublishingMethodology> publishingMethodologies = new HashMap<>();
    private Map<String, VLRewardedVideo> mPreparedAds = new HashMap<>();
    /**
     * Ad hash from show(), handed to the loaded ad just before it is shown.
     */
    private Map<String, String> mAdHashes = new HashMap<>();
    /**
     * Caller listeners; an entry survives a successful load so a later reward can still reach the
     * caller, and it is removed on reward, on final no-fill or by cancel().
     */
    private Map<String, RewardedVideoListener> mListeners = new HashMap<>();

    /**
     * Addresses with a load running; keeps a second concurrent load for the same address from
     * starting.
     */
    private Set<String> mInProgress = new HashSet<>();
    /**
     * Addresses whose ad should be shown as soon as it loads; fetch() proceeds only for these, so
     * a load can only start after show() has marked the address.
     */
    private Set<String> mDisplayAfterPrepared = new HashSet<>();

    private ProgressDialog mProgressDialog;

    private static RewardedVideoManager sInstance;

    /**
     * Created on the first call and reused afterwards, so all callers share the same maps and
     * dialog.
     */
    public static RewardedVideoManager getInstance() {
        if (sInstance == null) {
            sInstance = new RewardedVideoManager();
        }

        return sInstance;
    }

    /**
     * Counts ads loaded across all addresses and is passed to every fetchRewardedVideo() call.
     */
    private int mRewardedVideoCounter;

    /**
     * Returns without calling the listener if the address is already loading or has not been
     * marked by show().
     */
    public void fetch(final Context context, final String adBoardAddress, RewardedVideoListener rewardedVideoListener) {
        if (mInProgress.contains(adBoardAddress)) {
            return;
        }

        if (!mDisplayAfterPrepared.contains((adBoardAddress))) {
            return;
        }

        mListeners.put(adBoardAddress, rewardedVideoListener);
        mInProgress.add(adBoardAddress);

        // Picks the methodology from the ad config entry for this address and replaces any one
        // stored for it earlier.
        RewardedVideoPublishingMethodology publishingMethodology = RewardedVideoPublishingMethodology.fromConfiguration(VLCoreApplication.getInstance().getAdConfig().getRewardedVideoPublishingMethodology(adBoardAddress));
        publishingMethodologies.put(adBoardAddress, publishingMethodology);

        // Wraps the methodology's callbacks so each result either advances to the next source or
        // ends the load.
        publishingMethodology.setRewardedVideoListener(new RewardedVideoListener() {
            // Set when onNoFill has moved the load along, so an onError following it does not.
            private boolean mNoFillAdvanced;

            @Override
            public void onAdLoaded(VLRewardedVideo rewardedVideo) {
                // After cancel() both the display mark and the listener are gone, so a late ad
                // still loads but is neither shown nor passed on.
                if (mDisplayAfterPrepared.contains(adBoardAddress)) {
                    // The hash is removed as it is handed over, so it applies to this ad only.
                    rewardedVideo.setAdHash(mAdHashes.remove(adBoardAddress));
                    rewardedVideo.show();
                }

                mRewardedVideoCounter++;

                RewardedVideoListener l = mListeners.get(adBoardAddress);
                if (l != null) {
                    l.onAdLoaded(rewardedVideo);
                }

                RewardedVideoManager.this.onLoadFinished(adBoardAddress);
            }

            @Override
            public void onError(String errorCode) {
                // An error moves on to the next source, unless a preceding no-fill already did. This
                // ends only when fetchRewardedVideo() returns null.
                if (mNoFillAdvanced) {
                    mNoFillAdvanced = false;
                    return;
                }
                RewardedVideoManager.this.next(context, adBoardAddress);
            }

            @Override
            public void onRewarded() {
                // Removing the listener means each registered listener gets at most one reward.
                RewardedVideoListener l = mListeners.remove(adBoardAddress);
                if (l != null) {
                    l.onRewarded();
                }
            }

            @Override
            public void onNoFill() {
                // Forwards the no-fill and moves the load along. The onError that may follow does
                // not advance again.
                RewardedVideoListener l = mListeners.get(adBoardAddress);
                if (l != null) {
                    l.onNoFill();
                }
                mNoFillAdvanced = true;
                RewardedVideoManager.this.next(context, adBoardAddress);
            }
        });

        // Tries the first source; later sources are tried only from onError or onNoFill.
        next(context, adBoardAddress);
    }

    /**
     * The progress dialog stays up until the load finishes or cancel() runs. If a load is already
     * running, only the display mark and the hash are set, so that load's success shows the ad.
     */
    public void show(Context context, String adBoardAddress, String adHash, RewardedVideoListener rewardedVideoListener) {
        mListeners.put(adBoardAddress, rewardedVideoListener);

        VLRewardedVideo rewardedVideo = mPreparedAds.remove(adBoardAddress);

        if (mInProgress.contains(adBoardAddress)) {
            displayProgressDialog(context);

            mAdHashes.put(adBoardAddress, adHash);
            mDisplayAfterPrepared.add(adBoardAddress);
        } else {
            displayProgressDialog(context);

            mAdHashes.put(adBoardAddress, adHash);
            mDisplayAfterPrepared.add(adBoardAddress);

            // fetch() stores this listener again and, finding the address now marked, starts the
            // load.
            fetch(context, adBoardAddress, rewardedVideoListener);
        }
    }

    /**
     * Only stops the display and the notifications; the running load continues and is cleared by
     * onLoadFinished() when it ends.
     */
    public void cancel(String adBoardAddress) {
        hideProgressDialog();

        mDisplayAfterPrepared.remove(adBoardAddress);
        mAdHashes.remove(adBoardAddress);
        mListeners.remove(adBoardAddress);
    }

    /**
     * A null result, including when no methodology is stored, means no sources are left: a waiting
     * user sees a toast, the listener is removed and gets onNoFill followed by onError("No Fill"),
     * and the load ends. A non-null result is a load in flight whose outcome comes back through
     * the wrapper set in fetch().
     */
    private void next(Context context, String adBoardAddress) {
        RewardedVideoPublishingMethodology publishingMethodology = publishingMethodologies.get(adBoardAddress);
        VLRewardedVideo rewardedVideo = null;

        if (publishingMethodology != null) {
            rewardedVideo = publishingMethodology.fetchRewardedVideo(context, adBoardAddress, mRewardedVideoCounter);
        }

        if (rewardedVideo == null) {
            if (mDisplayAfterPrepared.contains(adBoardAddress)) {
                Toast.makeText(context, R.string.dont_have_rewarded_video, Toast.LENGTH_LONG).show();
            }

            RewardedVideoListener l = mListeners.remove(adBoardAddress);
            if (l != null) {
                l.onNoFill();
                l.onError("No Fill");
            }

            RewardedVideoManager.this.onLoadFinished(adBoardAddress);
        }
    }

    private void onLoadFinished(String adBoardAddress) {
        hideProgressDialog();
        publishingMethodologies.remove(adBoardAddress);
        mInProgress.remove(adBoardAddress);
        mDisplayAfterPrepared.remove(adBoardAddress);
        mAdHashes.remove(adBoardAddress);
    }

    /**
     * One dialog is shared and built with the context of the first call after the last hide;
     * errors from show() are swallowed so a dialog problem does not stop the load.
     */
    private void displayProgressDialog(Context context) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(context.getString(R.string.loading_video));
        }

        try {
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Nulling the dialog makes the next display build a new one with a fresh context.
     */
    private void hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
