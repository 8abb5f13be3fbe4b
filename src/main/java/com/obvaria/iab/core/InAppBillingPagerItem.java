/*
 * Plain data holder for one pager item: title and subtitle, image URL, call-to-action text, a
 * boost remaining time and progress, a page value and a circular flag. Setters return this, so an
 * item can be built in one chained expression. Unset strings stay null, the numbers stay 0 and the
 * flag stays false until set.
 */
package com.obvaria.iab.core;

public class InAppBillingPagerItem {
    private String title;
    private String subTitle;
    private String imageUrl;
    private String callToAction;
    private long boostRemainingTime;
    private float boostProgress;
    private String page;
    private boolean isCircular;

    public String getTitle() {
        return title;
    }

    /**
     * Like every setter here, it returns this instance, so a call such as setTitle(t).setPage(p)
     * chains.
     */
    public InAppBillingPagerItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public InAppBillingPagerItem setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public InAppBillingPagerItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public long getBoostRemainingTime() {
        return boostRemainingTime;
    }

    public InAppBillingPagerItem setBoostRemainingTime(long boostRemainingTime) {
        this.boostRemainingTime = boostRemainingTime;
        return this;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public InAppBillingPagerItem setCallToAction(String callToAction) {
        this.callToAction = callToAction;
        return this;
    }

    public String getPage() {
        return page;
    }

    public InAppBillingPagerItem setPage(String page) {
        this.page = page;
        return this;
    }

    public float getBoostProgress() {
        return boostProgress;
    }

    public boolean isCircular() {
        return isCircular;
    }

    public InAppBillingPagerItem setCircular(boolean circular) {
        isCircular = circular;
        return this;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public InAppBillingPagerItem setBoostProgress(float boostProgress) {
        this.boostProgress = boostProgress;
        return this;
    }
}
