/*
 * Keeps a grid cell of three views (frame, preview image and progress bar) in step with one
 * observable upload-progress object. setUploadProgress and property callbacks from that object
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits and rewrites only the views they select. Bit 0x1 means the whole object was replaced, 0x2,
 * 0x4 and 0x8 come from single property changes, and 0x10 comes from invalidateAll. The masks
 * 0x13, 0x15 and 0x19 each pick one property plus the two catch-all bits 0x1 and 0x10.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemPhotoUploadProgressGridBindingImpl extends ItemPhotoUploadProgressGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nothing is included and no view is looked up by id alone, so the three binding slots
        // hold only the frame, image and bar.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView2;

    public ItemPhotoUploadProgressGridBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three is the number of views mapBindings collects; the private constructor reads them
        // back at indices 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemPhotoUploadProgressGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the one local field slot, and it observes the upload-progress object.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        // Tags the root with this binding so a later bind on the same view returns it;
        // invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 on its own falls inside every mask in executeBindings, so the next pass
                // rewrites all three views. It replaces the all-ones start value set by the field
                // initializer.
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
        // Only variable id 15 is handled; any other id changes nothing and returns false.
        if (15 == variableId) {
            setUploadProgress((com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUploadProgress(@Nullable com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress UploadProgress) {
        // Moves the change listener in slot 0 from the old object to the new one before storing
        // it, so a replaced object stops reporting here.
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
                // Slot 0 is the only observed field, so any other slot is reported as unhandled.
                return onChangeUploadProgress((com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUploadProgress(com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress UploadProgress, int fieldId) {
        // Property ids map to bits as follows: 0 gives 0x1 (treated as the whole object), 8 gives
        // 0x2, 11 gives 0x4 and 9 gives 0x8. Any other id returns false and requests no rebind.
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
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 9) {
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
            // Reading and clearing the flags under the lock means a change that lands during this
            // pass sets fresh bits and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loadingProgressbarStateIsLoaded = false;
        int uploadProgressState = 0;
        int loadingProgressbarProgress = 0;
        com.obvaria.util.PhotoUploadAdapter.PhotoUploadProgress uploadProgress = mUploadProgress;
        android.net.Uri loadingImgPreviewPreview = null;

        // 0x1f covers every bit. If the object is null, the values keep their defaults: state 0,
        // progress 0 and a null preview.
        if ((dirtyFlags & 0x1fL) != 0) {

            // For example, a state-only change sets 0x4. Then 0x4 & 0x15 is nonzero, while 0x4 &
            // 0x19 and 0x4 & 0x13 are zero, so only the indeterminate flag is recomputed and
            // applied.
            if ((dirtyFlags & 0x15L) != 0) {
                // A null object leaves state at 0, which makes the bar indeterminate.
                if (uploadProgress != null) {
                    // read uploadProgress.state
                    uploadProgressState = uploadProgress.getState();
                }

                // read (uploadProgress.state) == (0)
                loadingProgressbarStateIsLoaded = (uploadProgressState) == (0);
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (uploadProgress != null) {
                    // read uploadProgress.progress
                    loadingProgressbarProgress = uploadProgress.getProgress();
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (uploadProgress != null) {
                    // read uploadProgress.preview
                    loadingImgPreviewPreview = uploadProgress.getPreview();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.mboundView1, loadingImgPreviewPreview);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // The bar is indeterminate exactly when state equals 0.
            this.mboundView2.setIndeterminate(loadingProgressbarStateIsLoaded);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.mboundView2.setProgress(loadingProgressbarProgress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uploadProgress
        flag 1 (0x2L): uploadProgress.preview
        flag 2 (0x4L): uploadProgress.state
        flag 3 (0x8L): uploadProgress.progress
        flag 4 (0x10L): null
    flag mapping end*/
}
