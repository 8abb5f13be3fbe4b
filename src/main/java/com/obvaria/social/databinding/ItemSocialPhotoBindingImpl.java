/*
 * Shows a SocialPhotoItem as a thumbnail with a selection state. A selected photo gets the choosen
 * check image and a shape_overlay foreground on the frame; an unselected one gets the choose image
 * and no foreground. setPhoto and invalidateAll set bits in mDirtyFlags and ask the library for a
 * rebind. executeBindings then takes and clears the bits under the lock and updates only what they
 * cover. Bit 0x1 means the photo changed, and bit 0x2 means a full pass that also sets the
 * thumbnail's placeholder.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;
import pelmelin.core.warehouse.model.SocialPhotoItem;

public class ItemSocialPhotoBindingImpl extends ItemSocialPhotoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every bound view is located by its binding tag and none by id alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemSocialPhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and the three bound views at 1 to 3, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSocialPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (NetworkSquareImageView) bindings[2]
            );
        // Clears the mapping tags on each bound view; setRootTag then lets bind find this binding
        // from the root.
        this.flOverlay.setTag(null);
        this.ivChecked.setTag(null);
        this.ivThumbnail.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so the placeholder and unselected look apply before any
        // photo is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since a full pass includes any pending photo change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Other ids return false, so callers setting variables by id know this layout lacks that
     * variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the BR id of the "photo" variable
        if (7 == variableId) {
            setPhoto((SocialPhotoItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhoto(@Nullable SocialPhotoItem Photo) {
        // The field is set before the dirty bit, so the scheduled pass reads the new photo.
        this.mPhoto = Photo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copy and clear happen under the lock, so bits set by a setter during this pass remain
        // for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String photoThumbnail = null;
        boolean photoSelected = false;
        android.graphics.drawable.Drawable androidDatabindingViewDataBindingSafeUnboxPhotoSelectedChooseSharedKernelAppCompatResourcesGetDrawableIvCheckedGetContextDatabindingResolveDrawableComObvariaSocialBindingAdaptersDbaDrawableRefChooseen1D = null;
        android.graphics.drawable.Drawable androidDatabindingViewDataBindingSafeUnboxPhotoSelectedChooseNullElseSharedKernelAppCompatResourcesGetDrawableFlOverlayGetContextDatabindingResolveDrawableComObvariaSocialBindingAdaptersDbaDrawableRefShapeOverlay20 = null;
        // A single read of the field, so both drawables and the thumbnail come from the same
        // photo.
        pelmelin.core.warehouse.model.SocialPhotoItem photo = mPhoto;

        // Runs for either a photo change (0x1) or a full pass (0x2). Flags of 0x1 give 0x1 & 0x3 =
        // 0x1, so this block runs but the placeholder block below does not.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null photo leaves selected false and the URL null, which gives the unselected
            // look.
            if (photo != null) {
                // read photo.selected
                photoSelected = photo.isSelected();
                // read photo.thumbnail
                photoThumbnail = photo.getThumbnail();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(photoSelected) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


            // read photo.selected ? choosen : choose
            androidDatabindingViewDataBindingSafeUnboxPhotoSelectedChooseSharedKernelAppCompatResourcesGetDrawableIvCheckedGetContextDatabindingResolveDrawableComObvariaSocialBindingAdaptersDbaDrawableRefChooseen1D = androidx.appcompat.content.res.AppCompatResources.getDrawable(ivChecked.getContext(), photoSelected ? R.drawable.choosen : R.drawable.choose);
            // read photo.selected ? shape_overlay : null
            androidDatabindingViewDataBindingSafeUnboxPhotoSelectedChooseNullElseSharedKernelAppCompatResourcesGetDrawableFlOverlayGetContextDatabindingResolveDrawableComObvariaSocialBindingAdaptersDbaDrawableRefShapeOverlay20 = ((photoSelected) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(flOverlay.getContext(), R.drawable.shape_overlay)) : (null));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // A null foreground removes any overlay left by an earlier binding of a selected
            // photo.
            this.flOverlay.setForeground(androidDatabindingViewDataBindingSafeUnboxPhotoSelectedChooseNullElseSharedKernelAppCompatResourcesGetDrawableFlOverlayGetContextDatabindingResolveDrawableComObvariaSocialBindingAdaptersDbaDrawableRefShapeOverlay20);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivChecked, androidDatabindingViewDataBindingSafeUnboxPhotoSelectedChooseSharedKernelAppCompatResourcesGetDrawableIvCheckedGetContextDatabindingResolveDrawableComObvariaSocialBindingAdaptersDbaDrawableRefChooseen1D);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivThumbnail, photoThumbnail);
        }
        // The placeholder depends on nothing in the photo, so it is only set on full passes.
        if ((dirtyFlags & 0x2L) != 0) {
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivThumbnail, R.drawable.user_avatar);
        }
    }

    /**
     * Zero local fields are observed, so no change is ever reported here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
