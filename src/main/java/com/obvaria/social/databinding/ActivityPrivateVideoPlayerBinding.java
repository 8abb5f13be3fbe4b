/*
 * Exposes the progress bar and player view of the activity_private_video_player layout, together
 * with a bindable view model slot. Its static factories either inflate that layout or attach to a
 * view that is already inflated. The overloads without a binding component pass DataBindingUtil's
 * default component to the deprecated overloads, so every factory ends in inflateInternal or the
 * base bind with the same layout id.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obvaria.social.R;
import com.obvaria.story.PrivateVideoPlayerViewModel;

/**
 * Abstract, because setViewModel has no body here, so every instance is a concrete subclass
 * returned by inflate or bind.
 */
public abstract class ActivityPrivateVideoPlayerBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar pbVideoProgressTime;
    @NonNull
    public final PlayerView pvVideo;
    /**
     * Holds the view model last passed to setViewModel. It stays null until then, and getViewModel
     * returns it as is.
     */
    @Bindable
    protected PrivateVideoPlayerViewModel mViewModel;

    /**
     * Receives views the subclass has already located. _localFieldCount is how many observable
     * objects the base class tracks for this binding.
     */
    protected ActivityPrivateVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ProgressBar pbVideoProgressTime, PlayerView pvVideo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pbVideoProgressTime = pbVideoProgressTime;
        this.pvVideo = pvVideo;
    }

    public abstract void setViewModel(@Nullable PrivateVideoPlayerViewModel viewModel);

    @Nullable
    public PrivateVideoPlayerViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityPrivateVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPrivateVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a hierarchy itself.
        return (ActivityPrivateVideoPlayerBinding) ViewDataBinding.<ActivityPrivateVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_private_video_player, null, false, _bindingComponent);
    }

    @NonNull
    public static ActivityPrivateVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPrivateVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                            boolean attachToRoot, @Nullable Object _bindingComponent) {
        // Passes root and attachToRoot straight through. With attachToRoot true, the root view is
        // added to root during inflation.
        return (ActivityPrivateVideoPlayerBinding) ViewDataBinding.<ActivityPrivateVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_private_video_player, root, attachToRoot,
                _bindingComponent);
    }

    @NonNull
    public static ActivityPrivateVideoPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPrivateVideoPlayerBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        // Wraps a view inflated from this layout elsewhere. The cast assumes the base bind returns
        // a binding made for this layout id.
        return (ActivityPrivateVideoPlayerBinding)bind(_bindingComponent, view, R.layout.activity_private_video_player);
    }
}
