/*
 * Binds a premium friend card to a UserCoreInfo. The six layout views are located once, and
 * setUser records the user and sets dirty bit 0x1. executeBindings then pushes the small photo
 * URL, display name, verify and VIP badges and online indicator onto the views. invalidateAll sets
 * bit 0x2, which also applies the default avatar resource. All access to mDirtyFlags is guarded by
 * a lock on this object. No click listener is attached and no observable fields are watched.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvaria.social.R;

public class ItemMeetFriendPremiumBindingImpl extends ItemMeetFriendPremiumBinding  {

    /**
     * Both stay null because the layout has no included layouts and no views found by id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootContainer;
    // bit 0x1: user changed, bit 0x2: full rebind
    private long mDirtyFlags = -1L;

    /**
     * Maps the root into a 6-element array, slots 0 to 5.
     */
    public ItemMeetFriendPremiumBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Slot layout: 0 is the root FrameLayout, 1 the photo, 2 the VIP badge, 3 the verify badge, 4
     * the online dot and 5 the name. The super call reorders these into the base constructor's
     * parameter order, so the two must change together.
     */
    private ItemMeetFriendPremiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (pelmelin.core.view.NetworkImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Clears each located view's tag once its slot has been filled.
        this.ivFriendProfilePhoto.setTag(null);
        this.ivOnlineDot.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.tvUsername.setTag(null);
        setRootTag(root);
        // Starts with a full pass (bit 0x2) so the default avatar is set even before any user
        // arrives.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x2. This still matches the 0x3 mask, so the user-derived
     * views are recomputed too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true from the time setUser or invalidateAll sets a bit until executeBindings clears
     * the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 16 is accepted and sent to setUser; any other id returns false and changes
     * nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setUser((com.obvaria.model.UserCoreInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the user, sets bit 0x1 under the lock, notifies property 16 and schedules a rebind.
     * Null is allowed.
     */
    public void setUser(@Nullable com.obvaria.model.UserCoreInfo User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Returns false because no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the flags atomically, so updates made during the pass set new bits and
     * schedule another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean userVerified = false;
        android.graphics.drawable.Drawable userOnlineIconDrawable = null;
        com.obvaria.model.UserCoreInfo User = mUser;
        int userVerifyVisibility = 0;
        java.lang.String userPhotoSmallUrl = null;
        int userVipVisibility = 0;
        boolean userSubscribed = false;
        int userOnlineIcon = 0;
        int userOnlineIconColor = 0;
        java.lang.String userDisplayName = null;

        // For a null user, for example after setUser(null), the name and URL stay null, both
        // badges become GONE, and the online drawable is computed from icon 0 and color 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (User != null) {
                    // read User.verified
                    userVerified = User.isVerified();
                    // read User.subscribed
                    userSubscribed = User.isSubscribed();
                    // read User.onlineIcon
                    userOnlineIcon = User.getOnlineIcon();
                    // read User.photoSmallUrl
                    userPhotoSmallUrl = User.getPhotoSmallUrl();
                    // read User.onlineIconColor
                    userOnlineIconColor = User.getOnlineIconColor();
                    // read User.displayName
                    userDisplayName = User.getDisplayName();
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


                // read User.verified ? View.VISIBLE : View.GONE
                userVerifyVisibility = ((userVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read User.subscribed ? View.VISIBLE : View.GONE
                userVipVisibility = ((userSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // online indicator built from User.onlineIcon and User.onlineIconColor
                userOnlineIconDrawable = com.obvaria.util.OnlineIconUtils.getOnlineIconDrawable(getRoot().getContext(), userOnlineIcon, userOnlineIconColor, ivOnlineDot.getResources().getDimension(R.dimen.online_icon_radius_grid));
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // On a full rebind the default avatar resource is applied before the photo URL below.
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivFriendProfilePhoto, R.drawable.user_avatar);
        }
        // Runs for either bit, so every user change refreshes the photo, online dot, both badges
        // and the name together.
        if ((dirtyFlags & 0x3L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivFriendProfilePhoto, userPhotoSmallUrl);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivOnlineDot, userOnlineIconDrawable);
            this.ivVerifyBadge.setVisibility(userVerifyVisibility);
            this.ivVipBadge.setVisibility(userVipVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, userDisplayName);
        }
    }
}
