/*
 * Groups the ads of one pager page behind a single ad object. Slot index and board address are
 * pushed down to every child so each logs its own statistics, and display, unregister and destroy
 * are forwarded to every child.
 */
package pelmelin.core.advertisement.nativead.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pelmelin.core.adconfig.board.ListAdBoardAddress;

/**
 * The native ads of one pager page, shown together. It lives as long as its first ad.
 */
public class MergedScheduledNativeAd extends ScheduledNativeAd {
    private final List<ScheduledNativeAd> mAds;

    public MergedScheduledNativeAd(List<ScheduledNativeAd> ads) {
        // This deadline is never read, because isExpired is overridden to follow the first child.
        super(0L);
        // Copied, so later changes to the caller's list do not reach this page.
        mAds = new ArrayList<>(ads);
        // An empty list leaves placement null and type NONE, and isExpired then reports true.
        if (!mAds.isEmpty()) {
            setPlacementId(mAds.get(0).getPlacementId());
            setType(mAds.get(0).getType());
        }
    }

    public List<ScheduledNativeAd> getAds() {
        return Collections.unmodifiableList(mAds);
    }

    @Override
    public boolean isExpired() {
        return mAds.isEmpty() || mAds.get(0).isExpired();
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
        for (ScheduledNativeAd ad : mAds) {
            ad.setIndex(index);
        }
    }

    @Override
    public void setAdBoardAddress(ListAdBoardAddress adBoardAddress) {
        super.setAdBoardAddress(adBoardAddress);
        for (ScheduledNativeAd ad : mAds) {
            ad.setAdBoardAddress(adBoardAddress);
        }
    }

    @Override
    public void onDisplayed() {
        // The wrapper logs no impression of its own; each child logs its own, once.
        for (ScheduledNativeAd ad : mAds) {
            ad.onDisplayed();
        }
    }

    @Override
    public void unregisterView() {
        for (ScheduledNativeAd ad : mAds) {
            ad.unregisterView();
        }
    }

    @Override
    public void destroy() {
        for (ScheduledNativeAd ad : mAds) {
            ad.destroy();
        }
        super.destroy();
    }
}
