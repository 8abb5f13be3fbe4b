package pelmelin.core.advertisement.nativead.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pelmelin.core.R;
import pelmelin.core.VLCoreSDK;
import pelmelin.core.advertisement.nativead.model.MergedScheduledNativeAd;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;

/**
 * A pager page of native ads: one item_native_ad_page view per ad of the merged ad, stacked in
 * the page's container.
 */
public class PaginatedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private final ViewGroup mVgPages;

    public PaginatedNativeAdViewHolder(View itemView) {
        super(itemView);
        mVgPages = (ViewGroup) itemView.findViewById(R.id.vg_native_ad_pages);
    }

    /**
     * A null or empty ad leaves the page hidden.
     */
    public void bindNativeAd(MergedScheduledNativeAd mergedNativeAd) {
        mVgPages.removeAllViews();
        if (mergedNativeAd == null || mergedNativeAd.getAds().isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (ScheduledNativeAd nativeAd : mergedNativeAd.getAds()) {
            View page = inflater.inflate(VLCoreSDK.layout.item_native_ad_page, mVgPages, false);
            nativeAd.renderViewHolder(new NativeAdViewHolder(page, null));
            mVgPages.addView(page);
        }
        mergedNativeAd.onDisplayed();
    }
}
