/*
 * Holds one Smaato native ad whose fields are filled through the setters, and renders it into
 * either holder type, hiding parts that are empty. Impressions go through onDisplayed, which logs
 * the impression and fetches every beacon URL on a background task; the recycler path calls it
 * itself when autoImpression is set. A click opens clickUrl in a viewing activity and logs it with
 * the part named by the last onTouch, which only the NativeAdViewHolder path registers. That path
 * also starts a timer that flips the view switcher, and unregisterView stops it.
 */
package pelmelin.core.advertisement.nativead.model;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.SelectableStarView;

public class SmaatoNativeAd extends ScheduledNativeAd
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Impression beacon URLs; the set drops duplicates, so each distinct URL is fetched once per
     * onDisplayed call.
     */
    private final Set<String> beacons = new HashSet<>();
    private String title;
    private String text;
    private String icon;
    private String mainImage;
    /**
     * Star rating; zero or negative hides the stars.
     */
    private double rating;
    private String callToAction;
    /**
     * onClick parses this into the data of its view intent.
     */
    private String clickUrl;

    /**
     * Part of the ad last touched; set by onTouch, read by onClick, and left unchanged by an
     * unmatched view id.
     */
    private String targetTag;

    private Timer switcherTimer;

    public SmaatoNativeAd() {
        super(4611686018427387903L);
    }

    /**
     * Fires one beacon GET off the main thread; only the first argument is used.
     */
    private class BeaconLoader extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            HttpURLConnection connection = null;
            try {
                // The connection is wrapped for Firebase Performance monitoring before use.
                connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection
                        .instrument(new URL(url).openConnection());
                InputStream stream = connection.getInputStream();
                try {
                    // Reading the body as a bitmap drains the response; the decoded result is
                    // discarded.
                    BitmapFactory.decodeStream(stream);
                } finally {
                    // The stream is closed in its own finally, and the connection is disconnected
                    // in the outer one even when opening fails.
                    stream.close();
                }
            } catch (IOException e) {
                // A failed beacon is logged and dropped, with no retry.
                Crashlytics.logException(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
    }

    @Override
    public View renderViewHolder(NativeAdRecyclerViewHolder holder) {
        super.renderViewHolder(holder);
        holder.mVgNativeAdSmaato.setVisibility(View.VISIBLE);
        holder.mIvIconSmaato.setImageUrl(icon,
                VLCoreApplication.getInstance().getImageLoader());
        holder.mTvTitleSmaato.setText(title);
        // Optional views may be absent from the layout; empty text hides one with GONE.
        if (holder.mTvTextSmaato != null) {
            if (TextUtils.isEmpty(text)) {
                holder.mTvTextSmaato.setVisibility(View.GONE);
            } else {
                holder.mTvTextSmaato.setText(text);
                holder.mTvTextSmaato.setVisibility(View.VISIBLE);
            }
        }
        if (holder.mIvMainImageSmaato != null) {
            // A missing main image uses INVISIBLE, keeping its space, while empty text and button
            // use GONE.
            if (TextUtils.isEmpty(mainImage)) {
                holder.mIvMainImageSmaato.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvMainImageSmaato.setImageResource(VLCoreSDK.drawable
                        .shape_ad_cover_placeholder);
                holder.mIvMainImageSmaato.setImageUrl(mainImage, VLCoreApplication.getInstance()
                        .getImageLoader());
                holder.mIvMainImageSmaato.setVisibility(View.VISIBLE);
            }
        }
        if (holder.mTvCallToActionSmaato != null) {
            if (TextUtils.isEmpty(callToAction)) {
                holder.mTvCallToActionSmaato.setVisibility(View.GONE);
            } else {
                holder.mTvCallToActionSmaato.setVisibility(View.VISIBLE);
                holder.mTvCallToActionSmaato.setText(callToAction);
            }
        }
        if (holder.mLLRatingSmaato != null) {
            // Stars light for each i with rating > i + 0.5, which rounds to the nearest star with
            // halves going down: 3.6 lights four since 3.6 > 3.5, while 4.5 also lights four since
            // 4.5 > 4.5 fails.
            if (rating <= 0) {
                holder.mLLRatingSmaato.setVisibility(View.GONE);
            } else {
                holder.mLLRatingSmaato.setVisibility(View.VISIBLE);
                for (int i = 0; i < holder.mLLRatingSmaato.getChildCount(); i++) {
                    SelectableStarView starView =
                            (SelectableStarView) holder.mLLRatingSmaato.getChildAt(i);
                    if (rating > i + 0.5) {
                        starView.select();
                    } else {
                        starView.deselect();
                    }
                }
            }
        }
        // Only the container gets a click listener here and no touch listener, so targetTag keeps
        // its earlier value.
        holder.mVgNativeAdSmaato.setOnClickListener(this);
        // autoImpression is inherited; when set, each render counts as a display and fires the
        // impression and beacons again.
        if (autoImpression) {
            onDisplayed();
        }
        return holder.mVgNativeAdSmaato;
    }

    @Override
    public View renderViewHolder(final NativeAdViewHolder holder) {
        super.renderViewHolder(holder);
        holder.mVgNativeAdSmaato.setVisibility(View.VISIBLE);
        holder.mIvIconSmaato.setImageUrl(icon,
                VLCoreApplication.getInstance().getImageLoader());
        // Touch fires before click on the same view, so onTouch sets targetTag just before onClick
        // reads it.
        holder.mIvIconSmaato.setOnClickListener(this);
        holder.mIvIconSmaato.setOnTouchListener(this);

        holder.mTvTitleSmaato.setText(title);
        holder.mTvTitleSmaato.setOnClickListener(this);
        holder.mTvTitleSmaato.setOnTouchListener(this);
        if (holder.mTvTextSmaato != null) {
            if (TextUtils.isEmpty(text)) {
                holder.mTvTextSmaato.setVisibility(View.GONE);
            } else {
                holder.mTvTextSmaato.setText(text);
                // Listeners are attached only when the part has content; hidden parts get none.
                holder.mTvTextSmaato.setOnClickListener(this);
                holder.mTvTextSmaato.setOnTouchListener(this);
                holder.mTvTextSmaato.setVisibility(View.VISIBLE);
            }
        }
        if (holder.mIvMainImageSmaato != null) {
            if (TextUtils.isEmpty(mainImage)) {
                holder.mIvMainImageSmaato.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvMainImageSmaato.setImageResource(VLCoreSDK.drawable
                        .shape_ad_cover_placeholder);
                holder.mIvMainImageSmaato.setImageUrl(mainImage, VLCoreApplication.getInstance()
                        .getImageLoader());
                holder.mIvMainImageSmaato.setOnClickListener(this);
                holder.mIvMainImageSmaato.setOnTouchListener(this);
                holder.mIvMainImageSmaato.setVisibility(View.VISIBLE);
            }
        }
        if (holder.mTvCallToActionSmaato != null) {
            if (TextUtils.isEmpty(callToAction)) {
                holder.mTvCallToActionSmaato.setVisibility(View.GONE);
            } else {
                holder.mTvCallToActionSmaato.setText(callToAction);
                holder.mTvCallToActionSmaato.setOnClickListener(this);
                holder.mTvCallToActionSmaato.setOnTouchListener(this);
                holder.mTvCallToActionSmaato.setVisibility(View.VISIBLE);
            }
        }
        if (holder.mLLRatingSmaato != null) {
            if (rating <= 0) {
                holder.mLLRatingSmaato.setVisibility(View.GONE);
            } else {
                holder.mLLRatingSmaato.setVisibility(View.VISIBLE);
                for (int i = 0; i < holder.mLLRatingSmaato.getChildCount(); i++) {
                    SelectableStarView starView =
                            (SelectableStarView) holder.mLLRatingSmaato.getChildAt(i);
                    if (rating > i + 0.5) {
                        starView.select();
                    } else {
                        starView.deselect();
                    }
                }
            }
        }

        // The old timer is cancelled before a new one replaces it, so repeated renders leave one
        // timer flipping views.
        if (holder.mViewSwitcherSmaato != null) {
            if (switcherTimer != null) {
                switcherTimer.cancel();
            }
            switcherTimer = new java.util.Timer();
            // The Timer thread posts showNext to the switcher's UI thread every 2500 ms, starting
            // 2500 ms after render.
            switcherTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    holder.mViewSwitcherSmaato.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.mViewSwitcherSmaato.showNext();
                        }
                    });
                }

            }, 2500, 2500);
        }

        // Unlike the recycler path, this path triggers no impression itself.
        return holder.mVgNativeAdSmaato;
    }

    /**
     * Stops the view switcher timer started by rendering, if any.
     */
    @Override
    public void unregisterView() {
        if (switcherTimer != null) {
            switcherTimer.cancel();
            switcherTimer = null;
        }
    }

    @Override
    public NativeAdProviderType getType() {
        return NativeAdProviderType.SMAATO;
    }

    /**
     * Each call logs another impression and refires every beacon.
     */
    @Override
    public void onDisplayed() {
        logImpression();
        for (String beacon : beacons) {
            // A new task per beacon, since an AsyncTask instance can run only once.
            new BeaconLoader().execute(beacon);
        }
    }

    public void addBeacon(String beacon) {
        this.beacons.add(beacon);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not an Activity.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(clickUrl));
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VLCoreApplication.getInstance().startActivity(viewIntent);
        // The click is logged after the activity starts, with the part set by the last touch.
        logClick(targetTag);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed so the view's click listener still runs.
        int id = v.getId();
        if (id == VLCoreSDK.id.iv_main_image_smaato) {
            targetTag = "Cover Image";
        } else if (id == VLCoreSDK.id.iv_icon_smaato) {
            targetTag = "Icon";
        } else if (id == VLCoreSDK.id.tv_call_to_action_smaato || id == VLCoreSDK.id.vg_call_to_action_smaato) {
            targetTag = "Button";
        } else if (id == VLCoreSDK.id.tv_text_smaato) {
            targetTag = "Body";
        } else if (id == VLCoreSDK.id.tv_title_smaato) {
            targetTag = "Title";
        }
        return false;
    }
}
