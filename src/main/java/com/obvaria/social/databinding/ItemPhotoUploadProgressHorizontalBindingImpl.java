/*
 * Keeps a horizontal upload row (container, preview image, percentage text and progress bar) in
 * step with one observable upload-progress object. Setters and property callbacks only set bits in
 * mDirtyFlags and request a rebind; executeBindings then takes and clears the bits and rewrites
 * just the views they select. Here bit 0x4 tracks progress and 0x8 tracks state. The progress mask
 * 0x15 therefore drives both the bar's value and the formatted text, while 0x19 drives the
 * indeterminate flag. Bits 0x1 (object replaced) and 0x10 (invalidateAll) fall inside every mask.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemPhotoUploadProgressHorizontalBindingImpl extends ItemPhotoUploadProgressHorizontalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemPhotoUploadProgressHorizontalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, cast by the private constructor as 0 container, 1 preview image, 2 text and
        // 3 progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemPhotoUploadProgressHorizontalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the one local field slot, and it observes the upload-progress object.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.loadingImgPreview.setTag(null);
        this.loadingProgressbar.setTag(null);
        this.tvProgress.setTag(null);
        this.uploadPhotoLoading.setTag(null);
        // Tags the root with this binding so bind on the same view finds it again; invalidateAll
        // then schedules a full first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 matches every mask in executeBindings, so the next pass reads state,
                // progress and preview and rewrites every bound view.
                mDirtyFlags = 0x10L;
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
        // Only variable id 15 is handled; other ids change nothing and return false.
        if (15 == variableId) {
            setUploadProgress((com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUploadProgress(@Nullable com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress UploadProgress) {
        // Switches the listener in slot 0 to the new object, so its later property changes reach
        // onFieldChange and a replaced object stops reporting.
        updateRegistration(0, UploadProgress);
        this.mUploadProgress = UploadProgress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUploadProgress((com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUploadProgress(com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress UploadProgress, int fieldId) {
        // Property ids map to bits as follows: 0 gives 0x1, 8 gives 0x2 (preview), 9 gives 0x4
        // (progress) and 11 gives 0x8 (state). The progress and state bits are swapped compared
        // with the grid item, which is why the two classes use different masks.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags under the lock means a change arriving mid-pass sets
            // new bits and is bound on the next pass.
            mDirtyFlags = 0;
        }
        boolean loadingProgressbarStateIsLoaded = false;
        int uploadProgressState = 0;
        java.lang.String tvProgressJavaLangStringSendingPercentageUploadProgressProgress = null;
        int uploadProgressProgress = 0;
        com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress uploadProgress = mUploadProgress;
        android.net.Uri loadingImgPreviewPreview = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {
                // With no object, state stays 0 and the bar becomes indeterminate.
                if (uploadProgress != null) {
                    // read uploadProgress.state
                    uploadProgressState = uploadProgress.getState();
                }

                // read (uploadProgress.state) == (0)
                loadingProgressbarStateIsLoaded = (uploadProgressState) == (0);
            }
            // For example, a progress callback sets 0x4, and 0x4 & 0x15 is 0x4. Progress is read,
            // say 42, formatted with R.string.sending_percentage and applied to both the bar and
            // the text. Meanwhile 0x4 & 0x19 and 0x4 & 0x13 are 0, so state and preview are left
            // alone.
            if ((dirtyFlags & 0x15L) != 0) {
                // When the object is null, the text is still formatted, with a progress of 0.
                if (uploadProgress != null) {
                    // read uploadProgress.progress
                    uploadProgressProgress = uploadProgress.getProgress();
                }
                // read tvProgress.getResources().getString(R.string.sending_percentage, uploadProgressProgress)
                tvProgressJavaLangStringSendingPercentageUploadProgressProgress = tvProgress.getResources().getString(R.string.sending_percentage, uploadProgressProgress);
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (uploadProgress != null) {
                    // read uploadProgress.preview
                    loadingImgPreviewPreview = uploadProgress.getPreview();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.loadingImgPreview, loadingImgPreviewPreview);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The bar is indeterminate exactly when state is 0.
            this.loadingProgressbar.setIndeterminate(loadingProgressbarStateIsLoaded);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.loadingProgressbar.setProgress(uploadProgressProgress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgress, tvProgressJavaLangStringSendingPercentageUploadProgressProgress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uploadProgress
        flag 1 (0x2L): uploadProgress.preview
        flag 2 (0x4L): uploadProgress.progress
        flag 3 (0x8L): uploadProgress.state
        flag 4 (0x10L): null
    flag mapping end*/
}
