/*
 * Wraps one InMobi custom native ad: the constructor parses its JSON content into final fields,
 * and each renderViewHolder overload fills the InMobi views of its holder type, hides parts the ad
 * lacks and binds a view to the SDK with an impression-tracking URL. Clicks are handed to the SDK
 * with a click-tracking URL. On the NativeAdViewHolder path each child view also gets a touch
 * listener that records which part was touched, and onClick adds that tag before encoding the
 * click. unregisterView undoes rendering by cancelling the view-switcher timer and unbinding the
 * bound view.
 */
package pelmelin.core.advertisement.nativead.model;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.inmobi.ads.InMobiCustomNative;
import com.inmobi.ads.InMobiNative;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.statistics.NativeAdStatisticsProxy;
import pelmelin.core.view.SelectableStarView;

public class InMobiNativeAd extends ScheduledNativeAd
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Marks a missing rating; optInt returns it when the JSON has no rating, and both render paths
     * then hide the stars.
     */
    private static final int NO_RATING = -1;

    /**
     * Prefix for tracking URLs; the URL-encoded stats JSON is appended as the query value.
     */
    private static final String URL_PREFIX_STATS =
            "https://stats.example/android/nativeadstats_with_get_param?stats=";

    private final String title;
    private final String description;
    private final String callToAction;
    private final String icon;
    private final int rating;
    private final InMobiCustomNative nativeAd;
    private final String coverImage;

    /**
     * Device and app state filled once in the constructor; getEncodedStatString replaces its info
     * entry on each call.
     */
    private JSONObject stats;
    /**
     * The view last passed to InMobiCustomNative.bind, kept so unregisterView can unbind it; null
     * when nothing is bound.
     */
    private View bindView;
    /**
     * Part of the ad last touched, set by onTouch and read by the next onClick; an unmatched view
     * id leaves it unchanged.
     */
    private String targetTag;
    /**
     * Flips the view switcher every 2.5 seconds; a new render cancels and replaces it.
     */
    private Timer switcherTimer;

    public InMobiNativeAd(InMobiCustomNative nativeAd) throws Exception {
        super(4611686018427387903L);
        this.nativeAd = nativeAd;
        // The content is cast to String and parsed as JSON; icon.url and title are required, so a
        // missing one makes the constructor throw, while description and cta fall back to empty
        // strings.
        String response = (String) nativeAd.getAdContent();
        JSONObject responseJSON = new JSONObject(response);
        stats = new JSONObject();
        NativeAdStatisticsProxy.fillState(stats);
        icon = responseJSON.getJSONObject("icon").getString("url");
        title = responseJSON.getString("title");
        description = responseJSON.optString("description");
        callToAction = responseJSON.optString("cta");
        rating = responseJSON.optInt("rating", NO_RATING);
        // Screenshots are optional, but when that object is present its url is required.
        JSONObject screenshots = responseJSON.optJSONObject("screenshots");
        if (screenshots != null) {
            coverImage = screenshots.getString("url");
        } else {
            coverImage = null;
        }
    }

    @Override
    public View renderViewHolder(final NativeAdRecyclerViewHolder holder) {
        super.renderViewHolder(holder);
        holder.mVgNativeInmobi.setVisibility(View.VISIBLE);
        holder.mIvIconInmobi.setImageUrl(icon, VLCoreApplication.getInstance().getImageLoader());
        holder.mTvTitleInmobi.setText(title);
        // Optional views may be absent from the layout, hence the null checks; empty text hides a
        // view with GONE so it takes no space.
        if (holder.mTvDescriptionInmobi != null) {
            if (TextUtils.isEmpty(description)) {
                holder.mTvDescriptionInmobi.setVisibility(View.GONE);
            } else {
                holder.mTvDescriptionInmobi.setVisibility(View.VISIBLE);
                holder.mTvDescriptionInmobi.setText(description);
            }
        }
        if (holder.mTvCallToActionInmobi != null) {
            if (TextUtils.isEmpty(callToAction)) {
                holder.mTvCallToActionInmobi.setVisibility(View.GONE);
            } else {
                holder.mTvCallToActionInmobi.setVisibility(View.VISIBLE);
                holder.mTvCallToActionInmobi.setText(callToAction);
            }
        }
        if (holder.mLLRatingInmobi != null) {
            if (rating == NO_RATING) {
                holder.mLLRatingInmobi.setVisibility(View.GONE);
            } else {
                // With an integer rating, rating > i + 0.5 holds exactly for i < rating, so the
                // first rating stars light up: for 3 and five stars, i = 2 passes with 3 > 2.5 and
                // i = 3 fails with 3 > 3.5. A rating above the child count lights all of them.
                for (int i = 0; i < holder.mLLRatingInmobi.getChildCount(); i++) {
                    SelectableStarView starView =
                            (SelectableStarView) holder.mLLRatingInmobi.getChildAt(i);
                    if (rating > i + 0.5) {
                        starView.select();
                    } else {
                        starView.deselect();
                    }
                }
                holder.mLLRatingInmobi.setVisibility(View.VISIBLE);
            }
        }
        if (holder.mIvCoverImageInmobi != null) {
            if (TextUtils.isEmpty(coverImage)) {
                // A missing cover uses INVISIBLE rather than GONE, so the image keeps its space in
                // the layout.
                holder.mIvCoverImageInmobi.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvCoverImageInmobi.setVisibility(View.VISIBLE);
                holder.mIvCoverImageInmobi.setImageUrl(coverImage, VLCoreApplication.getInstance()
                        .getImageLoader());
            }
        }
        // On this path the InMobi container itself is bound, after its content is set; the
        // impression stat is built here, so its timestamp is the render time.
        bindView = holder.mVgNativeInmobi;
        String encodedStat = getEncodedStatString("IMPRESSION");
        try {
            InMobiCustomNative.bind(bindView, nativeAd,
                    new URL(URL_PREFIX_STATS + encodedStat));
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        }
        // Only the container gets a click listener here and no touch listeners are set, so
        // targetTag keeps whatever an earlier touch left.
        holder.mVgNativeInmobi.setOnClickListener(this);
        return holder.mVgNativeInmobi;
    }

    @Override
    public void unregisterView() {
        // Both fields are nulled after release, so a second call does nothing.
        if (switcherTimer != null) {
            switcherTimer.cancel();
            switcherTimer = null;
        }
        if (bindView != null) {
            InMobiNative.unbind(bindView);
            bindView = null;
        }
    }

    /**
     * Builds the tracking payload for one event: a fresh single-entry info array replaces the
     * previous one in stats, then the whole object is serialized and UTF-8 URL-encoded. Any
     * failure is logged and an empty string returned, so the URL is the bare prefix.
     */
    private String getEncodedStatString(String eventName) {
        String encodedStat = "";
        try {
            JSONArray adInfo = new JSONArray();
            stats.put("info", adInfo);
            adInfo.put(NativeAdStatisticsProxy.getNativeAdStatInfo(getAdboardAddress(), getIndex(),
                    NativeAdProviderType.INMOBI.humanReadableName, placementId, eventName,
                    System.currentTimeMillis(), getExternalTags()));
            encodedStat = URLEncoder.encode(stats.toString(), "utf-8");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return encodedStat;
    }

    @Override
    public NativeAdProviderType getType() {
        return NativeAdProviderType.INMOBI;
    }

    @Override
    public void pause() {
        if (nativeAd != null) {
            nativeAd.pause();
        }
    }

    @Override
    public void resume() {
        if (nativeAd != null) {
            nativeAd.resume();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Runs after onTouch for the same gesture, so targetTag names the part just touched;
            // it is added before the CLICK stat is built.
            addTag(targetTag);
            String encodedStat = getEncodedStatString("CLICK");
            nativeAd.reportAdClickAndOpenLandingPage(
                    new URL(URL_PREFIX_STATS + encodedStat), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch events reach this listener before the click, and returning false leaves the event
        // unconsumed so onClick still runs.
        int id = v.getId();
        if (id == VLCoreSDK.id.iv_cover_image_inmobi) {
            targetTag = "Cover Image";
        } else if (id == VLCoreSDK.id.iv_icon_inmobi) {
            targetTag = "Icon";
        } else if (id == VLCoreSDK.id.tv_call_to_action_inmobi || id == VLCoreSDK.id.vg_call_to_action_inmobi) {
            targetTag = "Button";
        } else if (id == VLCoreSDK.id.tv_description_inmobi) {
            targetTag = "Body";
        } else if (id == VLCoreSDK.id.tv_title_inmobi) {
            targetTag = "Title";
        }
        return false;
    }

    @Override
    public View renderViewHolder(final NativeAdViewHolder holder) {
        super.renderViewHolder(holder);
        holder.mVgNativeInmobi.setVisibility(View.VISIBLE);
        holder.mIvIconInmobi.setImageUrl(icon, VLCoreApplication.getInstance().getImageLoader());
        // Each child gets both listeners: the touch listener names the part and the click listener
        // reports it.
        holder.mIvIconInmobi.setOnTouchListener(this);
        holder.mIvIconInmobi.setOnClickListener(this);

        holder.mTvTitleInmobi.setText(title);
        holder.mTvTitleInmobi.setOnTouchListener(this);
        holder.mTvTitleInmobi.setOnClickListener(this);
        if (holder.mTvDescriptionInmobi != null) {
            holder.mTvDescriptionInmobi.setOnTouchListener(this);
            holder.mTvDescriptionInmobi.setOnClickListener(this);
            if (TextUtils.isEmpty(description)) {
                holder.mTvDescriptionInmobi.setVisibility(View.GONE);
            } else {
                holder.mTvDescriptionInmobi.setVisibility(View.VISIBLE);
                holder.mTvDescriptionInmobi.setText(description);
            }
        }
        if (holder.mTvCallToActionInmobi != null) {
            holder.mTvCallToActionInmobi.setOnTouchListener(this);
            holder.mTvCallToActionInmobi.setOnClickListener(this);

            if (TextUtils.isEmpty(callToAction)) {
                holder.mTvCallToActionInmobi.setVisibility(View.GONE);
            } else {
                holder.mTvCallToActionInmobi.setVisibility(View.VISIBLE);
                holder.mTvCallToActionInmobi.setText(callToAction);
            }
        }
        if (holder.mLLRatingInmobi != null) {
            holder.mLLRatingInmobi.setOnTouchListener(this);
            if (rating == NO_RATING) {
                holder.mLLRatingInmobi.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < holder.mLLRatingInmobi.getChildCount(); i++) {
                    SelectableStarView starView = (SelectableStarView) holder.mLLRatingInmobi
                            .getChildAt(i);
                    if (rating > i + 0.5) {
                        starView.select();
                    } else {
                        starView.deselect();
                    }
                }
                holder.mLLRatingInmobi.setVisibility(View.VISIBLE);
            }
        }
        if (holder.mIvCoverImageInmobi != null) {
            holder.mIvCoverImageInmobi.setOnTouchListener(this);
            holder.mIvCoverImageInmobi.setOnClickListener(this);

            if (TextUtils.isEmpty(coverImage)) {
                holder.mIvCoverImageInmobi.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvCoverImageInmobi.setVisibility(View.VISIBLE);
                // The placeholder is set before the URL load, which replaces it once the image
                // arrives.
                holder.mIvCoverImageInmobi.setImageResource(VLCoreSDK.drawable
                        .shape_ad_cover_placeholder);
                holder.mIvCoverImageInmobi.setImageUrl(coverImage, VLCoreApplication.getInstance()
                        .getImageLoader());
            }
        }

        // A previous timer is cancelled first so re-rendering the same ad never leaves two timers
        // flipping views.
        if (switcherTimer != null) {
            switcherTimer.cancel();
            switcherTimer = null;
        }
        if (holder.mViewSwitcherInmobi != null) {
            switcherTimer = new Timer();
            // The task runs on the Timer's own thread, so showNext is posted to the switcher's UI
            // thread; the first flip comes after 2500 ms and then repeats every 2500 ms.
            switcherTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    holder.mViewSwitcherInmobi.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.mViewSwitcherInmobi.showNext();
                        }
                    });
                }

            }, 2500, 2500);
        }

        String encodedStat = getEncodedStatString("IMPRESSION");
        // Here the whole item view is bound rather than the InMobi container, and that is the view
        // unregisterView later unbinds.
        bindView = holder.itemView;
        try {
            InMobiCustomNative.bind(bindView, nativeAd,
                    new URL(URL_PREFIX_STATS + encodedStat));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return holder.mVgNativeInmobi;
    }
}
