/*
 * Describes one story entry and its owner as a plain mutable holder with no parsing or Parcel
 * support. Every field starts as null, false or 0 and is filled only through setters. Through
 * IImageResource and IStoryResource it exposes three of those fields under interface names: the
 * thumbnail as the image, and the story URL and id as the video URL and id. Code working through
 * those interfaces therefore reads the same values the setters store.
 */
package com.obvaria.model;

import com.obvaria.story.IStoryResource;

import pelmelin.core.model.IImageResource;

public class StoryItem implements IImageResource, IStoryResource {
    private String userId;
    private String username;
    private String storyId;
    private String thumbnailUrl;
    private String storyUrl;
    private String profileImageUrl;
    private boolean locked;
    /**
     * Kept apart from watchCount; setWatched does not change the count.
     */
    private boolean watched;
    private int watchCount;
    private int gainedCoin;
    private String displayName;
    private boolean announcement;
    private String description;
    /**
     * Kept apart from likeCount; setLiked does not increment or decrement the count.
     */
    private boolean liked;
    private int likeCount;
    /**
     * Stored exactly as given; nothing in this class bounds it to a range or ties it to
     * timeRemainingText.
     */
    private int timeRemainingPercent;
    private String timeRemainingText;
    /**
     * Held separately from locked; setting one does not change the other.
     */
    private int lockCoinAmount;
    private boolean storyShareEnabled;
    private String storyShareUrl;
    private boolean canBeCalled;
    private boolean isBlocked;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(boolean announcement) {
        this.announcement = announcement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getTimeRemainingPercent() {
        return timeRemainingPercent;
    }

    public void setTimeRemainingPercent(int timeRemainingPercent) {
        this.timeRemainingPercent = timeRemainingPercent;
    }

    public String getTimeRemainingText() {
        return timeRemainingText;
    }

    public void setTimeRemainingText(String timeRemainingText) {
        this.timeRemainingText = timeRemainingText;
    }

    public int getLockCoinAmount() {
        return lockCoinAmount;
    }

    public void setLockCoinAmount(int lockCoinAmount) {
        this.lockCoinAmount = lockCoinAmount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getStoryUrl() {
        return storyUrl;
    }

    public void setStoryUrl(String storyUrl) {
        this.storyUrl = storyUrl;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getGainedCoin() {
        return gainedCoin;
    }

    public void setGainedCoin(int gainedCoin) {
        this.gainedCoin = gainedCoin;
    }

    public boolean isStoryShareEnabled() {
        return storyShareEnabled;
    }

    public void setStoryShareEnabled(boolean storyShareEnabled) {
        this.storyShareEnabled = storyShareEnabled;
    }

    /**
     * Callers using IImageResource get the thumbnail URL, not storyUrl or profileImageUrl.
     */
    @Override
    public String getImageUrl() {
        return getThumbnailUrl();
    }

    /**
     * The video URL for IStoryResource is the same storyUrl value that getStoryUrl returns.
     */
    @Override
    public String getStoryVideoUrl() {
        return getStoryUrl();
    }

    /**
     * The story id doubles as the video id, so the two cannot differ for one item.
     */
    @Override
    public String getStoryVideoId() {
        return getStoryId();
    }

    public String getStoryShareUrl() {
        return storyShareUrl;
    }

    public void setStoryShareUrl(String storyShareUrl) {
        this.storyShareUrl = storyShareUrl;
    }

    public boolean isCanBeCalled() {
        return canBeCalled;
    }

    public void setCanBeCalled(boolean canBeCalled) {
        this.canBeCalled = canBeCalled;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }
}
