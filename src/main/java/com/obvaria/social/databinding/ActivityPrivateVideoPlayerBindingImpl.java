/*
 * Connects the player view and progress bar to a PrivateVideoPlayerViewModel. It observes the view
 * model and records what changed as bits in mDirtyFlags: bit 0 marks the whole model, bits 1 to 4
 * mark single properties, and bit 5 marks a full refresh. setViewModel, onChangeViewModel and
 * invalidateAll only set bits and request a rebind. executeBindings later takes and clears those
 * bits under the lock, then pushes the URL to the player and the loading, playback and buffer
 * values to the bar.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityPrivateVideoPlayerBindingImpl extends ActivityPrivateVideoPlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityPrivateVideoPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 of the three-slot array is the root FrameLayout, slot 1 the player and slot 2 the
        // progress bar, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityPrivateVideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the view model, observed under registration slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[2]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbVideoProgressTime.setTag(null);
        this.pvVideo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 5 is set, yet every mask in executeBindings contains 0x20, so all five
                // view updates run. For example, 0x20 & 0x31 is nonzero, so the buffer percentage
                // is applied.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 22: viewModel
        if (22 == variableId) {
            setViewModel((com.obvaria.story.PrivateVideoPlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.obvaria.story.PrivateVideoPlayerViewModel ViewModel) {
        // Moves the observer at slot 0 to the new view model, so its property changes reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0 is in every view-model mask (0x23, 0x25, 0x29, 0x31), so all four model-driven
            // updates rerun. The tint does not, since its mask is 0x20 alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.obvaria.story.PrivateVideoPlayerViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.obvaria.story.PrivateVideoPlayerViewModel ViewModel, int fieldId) {
        // 0: all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class to schedule a rebind.
            return true;
        }
        // 21: videoUrl
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // 20: videoLoading
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // 19: videoCurrentPercentage
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // 18: videoBufferPercentage
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Other property ids leave the flags unchanged and trigger no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach the views when the view model is null: a determinate bar, zero
        // progress and buffer, and a null URL.
        int videoBufferPercentageViewModel = 0;
        java.lang.String videoUrlViewModel = null;
        int videoCurrentPercentageViewModel = 0;
        com.obvaria.story.PrivateVideoPlayerViewModel viewModel = mViewModel;
        boolean videoLoadingViewModel = false;

        if ((dirtyFlags & 0x3fL) != 0) {

                if (viewModel != null) {
                    if ((dirtyFlags & 0x31L) != 0) {
                        // read viewModel.videoBufferPercentage
                        videoBufferPercentageViewModel = viewModel.getVideoBufferPercentage();
                    }
                    if ((dirtyFlags & 0x25L) != 0) {
                        // read viewModel.videoLoading
                        videoLoadingViewModel = viewModel.isVideoLoading();
                    }
                    if ((dirtyFlags & 0x29L) != 0) {
                        // read viewModel.videoCurrentPercentage
                        videoCurrentPercentageViewModel = viewModel.getVideoCurrentPercentage();
                    }
                    if ((dirtyFlags & 0x23L) != 0) {
                        // read viewModel.videoUrl
                        videoUrlViewModel = viewModel.getVideoUrl();
                    }
                }
        }
        if ((dirtyFlags & 0x25L) != 0) {

            this.pbVideoProgressTime.setIndeterminate(videoLoadingViewModel);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.pbVideoProgressTime.setProgress(videoCurrentPercentageViewModel);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.pbVideoProgressTime.setSecondaryProgress(videoBufferPercentageViewModel);
        }
        // Runs only on a full refresh (bit 5), tinting the bar with the platform white color.
        if ((dirtyFlags & 0x20L) != 0) {

            com.obvaria.story.PrivateVideoPlayerBindingAdapters.setProgressDrawableTint(this.pbVideoProgressTime, getColorFromResource(this.pbVideoProgressTime, android.R.color.white));
        }
        if ((dirtyFlags & 0x23L) != 0) {

            com.obvaria.story.PrivateVideoPlayerBindingAdapters.setVideoUrl(this.pvVideo, videoUrlViewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.videoUrl
        flag 2 (0x4L): viewModel.videoLoading
        flag 3 (0x8L): viewModel.videoCurrentPercentage
        flag 4 (0x10L): viewModel.videoBufferPercentage
        flag 5 (0x20L): null
    flag mapping end*/
}
