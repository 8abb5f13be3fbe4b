/*
 * Observable state for the private video player screen: the fixed video URL plus buffer
 * percentage, playback percentage and loading flag, which the activity sets from its progress
 * timer.
 */
package com.obvaria.story;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class PrivateVideoPlayerViewModel extends BaseObservable {

    /**
     * Set once in the constructor; there is no setter.
     */
    private String mVideoUrl;
    private int mVideoBufferPercentage;
    private int mVideoCurrentPercentage;
    private boolean mVideoLoading;

    public PrivateVideoPlayerViewModel(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    @Bindable
    public String getVideoUrl() {
        return mVideoUrl;
    }

    /**
     * Each setter stores its value and calls notifyPropertyChanged, so data binding refreshes the
     * views bound to that property.
     */
    public void setVideoBufferPercentage(int videoBufferPercentage) {
        mVideoBufferPercentage = videoBufferPercentage;
        notifyPropertyChanged(18);
    }

    @Bindable
    public int getVideoBufferPercentage() {
        return mVideoBufferPercentage;
    }

    public void setVideoCurrentPercentage(int videoCurrentPercentage) {
        mVideoCurrentPercentage = videoCurrentPercentage;
        notifyPropertyChanged(19);
    }

    @Bindable
    public int getVideoCurrentPercentage() {
        return mVideoCurrentPercentage;
    }

    public void setVideoLoading(boolean videoLoading) {
        mVideoLoading = videoLoading;
        notifyPropertyChanged(20);
    }

    @Bindable
    public boolean isVideoLoading() {
        return mVideoLoading;
    }

    @Override
    public String toString() {
        return "PrivateVideoPlayerViewModel{" +
                ", mVideoBufferPercentage=" + mVideoBufferPercentage +
                ", mVideoCurrentPercentage=" + mVideoCurrentPercentage +
                ", mVideoLoading=" + mVideoLoading +
                '}';
    }
}
