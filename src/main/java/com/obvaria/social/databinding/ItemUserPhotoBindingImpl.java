/*
 * Binds one UserPhotoItem to a photo tile: the item's thumbnail URL goes to the network square
 * image, and its hidden flag shows or hides a square overlay on top. setUserPhoto stores the item
 * and sets bit 0x1 of mDirtyFlags, and invalidateAll sets bit 0x2. Both then schedule a rebind.
 * executeBindings later takes and clears those bits under the object's lock and pushes values only
 * to the views whose bits were set.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemUserPhotoBindingImpl extends ItemUserPhotoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The container has an id but no bound expression, so mapBindings finds it by id and puts
        // it in slot 3. Slots 0 to 2 are filled from the layout's tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_container, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemUserPhotoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots hold the root and the three child views, which the private constructor then
        // casts and stores.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemUserPhotoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (pelmelin.core.view.NetworkSquareImageView) bindings[1]
            , (pelmelin.core.view.SquareImageView) bindings[2]
            );
        // Clears the tag each bound view carried in the layout once mapBindings has located it.
        this.ivPhoto.setTag(null);
        this.ivPhotoOverlay.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x2 pending, so the first pass both sets the default avatar and binds
        // the item, which is still null at that point.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll ran since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id of userPhoto
        if (17 == variableId) {
            setUserPhoto((com.obvaria.model.UserPhotoItem) variable);
        }
        else {
            // Any id other than the userPhoto one is refused with false, so the caller can tell
            // this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserPhoto(@Nullable com.obvaria.model.UserPhotoItem UserPhoto) {
        this.mUserPhoto = UserPhoto;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll, so a setter arriving before the first
            // pass cannot cancel the default-image step.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable property, then schedules executeBindings instead of
        // updating views here.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is watched and none triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock. A setter that runs while views are
            // being updated marks bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.UserPhotoItem userPhoto = mUserPhoto;
        java.lang.String userPhotoThumbnailUrl = null;
        int userPhotoIsHiddenGoneViewVISIBLE = 0;
        boolean userPhotoIsHidden = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves the URL null and hidden false, so the thumbnail gets a null
                // URL and the overlay ends up GONE.
                if (userPhoto != null) {
                    // read userPhoto.thumbnailUrl
                    userPhotoThumbnailUrl = userPhoto.getThumbnailUrl();
                    // read userPhoto.hidden
                    userPhotoIsHidden = userPhoto.isHidden();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(userPhotoIsHidden) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read userPhoto.isHidden() ? View.VISIBLE : View.GONE
                userPhotoIsHiddenGoneViewVISIBLE = ((userPhotoIsHidden) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only when 0x2 is set, that is after invalidateAll, so a later setUserPhoto call
            // (0x1 alone) does not reapply the default avatar.
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivPhoto, R.drawable.user_avatar);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivPhoto, userPhotoThumbnailUrl);
            // The overlay is VISIBLE when isHidden() is true and GONE otherwise. Example: a hidden
            // item shows the overlay over its thumbnail.
            this.ivPhotoOverlay.setVisibility(userPhotoIsHiddenGoneViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userPhoto
        flag 1 (0x2L): null
        flag 2 (0x4L): userPhoto.isHidden() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): userPhoto.isHidden() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
