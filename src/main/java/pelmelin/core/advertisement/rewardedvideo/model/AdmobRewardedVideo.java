/*
 * Wraps an AdMob rewarded video that starts loading as soon as it is constructed, using the
 * placement id from the metadata. The SDK listener reports load results to the stats tracker and
 * to the rewarded-video listener passed in, and logs impressions, clicks and rewards through the
 * base class. When the user earns a reward, its amount, its type and the ad hash are posted to the
 * metadata's callback URL.
 */
package pelmelin.core.advertisement.rewardedvideo.model;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;

import org.json.JSONObject;

import pelmelin.core.adconfig.rewardedvideo.RewardedVideoAdProviderType;
import pelmelin.core.adconfig.rewardedvideo.metadata.RewardedVideoMetadata;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.rewardedvideo.RewardedVideoListener;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class AdmobRewardedVideo extends VLRewardedVideo {

    private RewardedVideoAd rewardedVideoAd;

    public AdmobRewardedVideo(
            Context context,
            final RewardedVideoMetadata metadata,
            RewardedVideoListener rewardedVideoListener,
            String adBoardAddress,
            int index
    ) {
        super(context, rewardedVideoListener, adBoardAddress, index);

        // The SDK instance is taken from the application context rather than the caller's context.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context.getApplicationContext());
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("RewardedVideo", "onRewardedVideoAdLoaded");
                // Stats and the base class are updated before the listener, which in
                // RewardedVideoManager may show the ad straight away.
                AdStatTracker.getRewardedVideoTracker().onAdLoaded(metadata.placementId);
                onAdLoaded();
                mRewardedVideoListener.onAdLoaded(AdmobRewardedVideo.this);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("RewardedVideo", "onRewardedVideoAdOpened");
                // An impression is counted when the ad opens, not when it loads.
                logImpression(metadata.placementId);
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("RewardedVideo", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("RewardedVideo", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("RewardedVideo", "onRewarded");

                // The reward text joins amount and type with a space, so an amount of 10 of type
                // coins is logged as "10 coins".
                logReward(rewardItem.getAmount() + " " + rewardItem.getType(), metadata.placementId);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("amount", String.valueOf(rewardItem.getAmount()));
                params.put("type", rewardItem.getType());
                // This is the hash RewardedVideoManager set before showing the ad, so the server
                // callback carries it.
                params.put("hash", getAdHash());

                // The response is ignored; the reward is reported to the server without waiting on
                // the result.
                VolleyProxy.getDefaultVolleyProxy()
                        .sendVolleyRequestToServer(Request.Method.POST, metadata.callbackUrl, params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject, boolean isResponseCached, boolean isDone) {

                            }
                        });
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("RewardedVideo", "onRewardedVideoAdLeftApplication");
                // Leaving the app from the ad is counted as a click.
                logClick(metadata.placementId);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d("RewardedVideo", "onRewardedVideoAdFailedToLoad");

                AdStatTracker.getRewardedVideoTracker().onLoadFailed(metadata.placementId);

                // A no-fill sends onNoFill and then onError; RewardedVideoManager's wrapper
                // advances once on the no-fill and skips the error that follows. Any other code
                // sends only onError.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    mRewardedVideoListener.onNoFill();
                }

                mRewardedVideoListener.onError(String.valueOf(errorCode));
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        // When related ads are switched off by the server, the npa extra asks AdMob for
        // non-personalized ads.
        if (!ServerConfiguredSwitch.isRelatedAdsEnabled()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Loading starts here, so the callbacks above can fire after the constructor has returned.
        rewardedVideoAd.loadAd(metadata.placementId, builder.build());
    }

    @Override
    public void show() {
        rewardedVideoAd.show();
    }

    @Override
    protected RewardedVideoAdProviderType getProvider() {
        return RewardedVideoAdProviderType.ADMOB;
    }
}
