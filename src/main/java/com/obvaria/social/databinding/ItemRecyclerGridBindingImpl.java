/*
 * Fills the grid item's views from a UserCoreInfo: the photo URL, the display name, the verify and
 * VIP badges, and an online-dot drawable built by OnlineIconUtils. setUser and invalidateAll
 * record what changed as bits in mDirtyFlags and ask the library to rebind. The library later
 * calls executeBindings, which takes and clears those bits under the lock and touches only the
 * views those bits cover. Bit 0x1 means the user changed and bit 0x2 means everything must be
 * redone, including the photo's placeholder image, which is set only on a full pass.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;
import com.obvaria.util.OnlineIconUtils;

import pelmelin.core.view.NetworkSquareImageView;

public class ItemRecyclerGridBindingImpl extends ItemRecyclerGridBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_container, 6);
        sViewsWithIds.put(R.id.info_container, 7);
    }
    /**
     * Root FrameLayout, kept so its tag can be cleared.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Starts with every bit set, then the constructor's invalidateAll narrows it to 0x2, so
     * hasPendingBindings is true from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ItemRecyclerGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight is the slot count for bindings[0] to bindings[7]; the slot indices cast below must
        // match the layout's tags and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemRecyclerGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (NetworkSquareImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that mapping used on each bound view; setRootTag then marks the root so
        // bind can find this binding again.
        this.ivOnlineDot.setTag(null);
        this.ivPhoto.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // Queues the first full pass, so the views show defaults and the placeholder even if
        // setUser is never called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending 0x1 is folded into the full pass, which
                // already covers it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * The check runs under the same lock the setters use, so a bit set from another thread is
     * seen.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any other id, so a caller setting variables by id can tell this layout
     * does not declare it.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the BR id of the "user" variable
        if (16 == variableId) {
            setUser((UserCoreInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable UserCoreInfo User) {
        // The field is stored before the bit is raised, so the pass this triggers reads the new
        // value.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        // notifyPropertyChanged tells listeners on the user property; requestRebind schedules the
        // view update.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Read and clear happen in one locked step: a setter that runs during binding sets new
        // bits that survive for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String nameValue = null;
        java.lang.String userSquarePhotoUrl = null;
        android.graphics.drawable.Drawable userOnlineIconIvOnlineDotAndroidGraphicsDrawableDrawable = null;
        boolean userVerified = false;
        // Read once into a local, so every view in this pass uses the same user even if setUser
        // runs meanwhile.
        com.obvaria.model.UserCoreInfo user = mUser;
        int androidDatabindingViewDataBindingSafeUnboxUserVerifiedViewVISIBLEViewGONE = 0;
        int androidDatabindingViewDataBindingSafeUnboxUserSubscribedViewVISIBLEViewGONE = 0;
        int userOnlineIconColor = 0;
        int userOnlineIcon = 0;
        boolean userSubscribed = false;

        // True for either a user change (0x1) or a full pass (0x2). Right after construction the
        // flags are 0x2, and 0x2 & 0x3 = 0x2, so this block runs. A later setUser leaves 0x1,
        // which also passes here but skips the placeholder block at the end.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null user the locals keep their defaults: null URL and name, false flags so
            // both badges become GONE, and icon and color 0 passed to OnlineIconUtils.
            if (user != null) {
                // read user.squarePhotoUrl
                userSquarePhotoUrl = user.getSquarePhotoUrl();
                // read user.onlineIcon
                userOnlineIcon = user.getOnlineIcon();
                // read user.displayName
                nameValue = user.getDisplayName();
                // read user.verified
                userVerified = user.isVerified();
                // read user.subscribed
                userSubscribed = user.isSubscribed();
                // read user.onlineIconColor
                userOnlineIconColor = user.getOnlineIconColor();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userVerified) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userSubscribed) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            // read user.verified ? View.VISIBLE : View.GONE
            androidDatabindingViewDataBindingSafeUnboxUserVerifiedViewVISIBLEViewGONE = ((userVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read user.subscribed ? View.VISIBLE : View.GONE
            androidDatabindingViewDataBindingSafeUnboxUserSubscribedViewVISIBLEViewGONE = ((userSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            // The dot's radius comes from the grid dimension resource, read through the dot view's
            // resources, and is passed with the icon code and color.
            userOnlineIconIvOnlineDotAndroidGraphicsDrawableDrawable = OnlineIconUtils.getOnlineIconDrawable(getRoot().getContext(), userOnlineIcon, userOnlineIconColor, ivOnlineDot.getResources().getDimension(R.dimen.online_icon_radius_grid));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivOnlineDot, userOnlineIconIvOnlineDotAndroidGraphicsDrawableDrawable);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivPhoto, userSquarePhotoUrl);
            this.ivVerifyBadge.setVisibility(androidDatabindingViewDataBindingSafeUnboxUserVerifiedViewVISIBLEViewGONE);
            this.ivVipBadge.setVisibility(androidDatabindingViewDataBindingSafeUnboxUserSubscribedViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, nameValue);
        }
        // The photo placeholder does not depend on the user, so it is set only on full passes.
        if ((dirtyFlags & 0x2L) != 0) {
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivPhoto, R.drawable.user_avatar);
        }
    }

    /**
     * No observable fields are registered (local field count 0), so no field change ever asks for
     * a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
