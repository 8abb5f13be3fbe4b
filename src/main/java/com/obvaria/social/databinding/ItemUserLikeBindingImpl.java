/*
 * Fills the user-like grid item from one like item. setUser stores the item, sets dirty bit 0x1,
 * announces the property and schedules a rebind, while invalidateAll sets the full-rebind bit 0x2
 * instead. executeBindings copies and clears the flags under the lock. When either bit is set, it
 * derives every view value from the item in one pass and writes the photo, badges, name, online
 * dot and row background. The placeholder avatar is applied only on a full rebind.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemUserLikeBindingImpl extends ItemUserLikeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id; every slot is filled from view tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ItemUserLikeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has nine slots, 0 to 8: slot 0 is the root FrameLayout and slot 1 the
        // RelativeLayout whose background changes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemUserLikeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 2 photo, 3 overlay, 4 VIP badge, 5 verify badge, 6 superlike badge, 7 name,
        // 8 online dot.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (pelmelin.core.view.NetworkSquareImageView) bindings[2]
            , (pelmelin.core.view.SquareImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the binding markers that mapBindings used to locate these views.
        this.ivOnlineDot.setTag(null);
        this.ivSuperlikeBadge.setTag(null);
        this.ivUserPhoto.setTag(null);
        this.ivUserPhotoOverlay.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.tvUsername.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 alone is enough, because the 0x3 mask in executeBindings treats it
                // the same as a new user.
                mDirtyFlags = 0x2L;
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
        if (16 == variableId) {
            // A value of any type other than the like item throws ClassCastException at this cast.
            setUser((com.obvaria.model.UserLikeItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable com.obvaria.model.UserLikeItem User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // This property id is the same one that setVariable accepts for the user.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setUser call made during binding leaves
            // its bit set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.UserLikeItem user = mUser;
        java.lang.String userProfilePictureUrl = null;
        boolean userNewLike = false;
        int userOnlineIcon = 0;
        int userOnlineIconColor = 0;
        java.lang.String userDisplayName = null;
        boolean userHidden = false;
        boolean userVerified = false;
        boolean userSubscribed = false;
        boolean userSuperliker = false;
        android.graphics.drawable.Drawable mboundView1Background = null;
        int userHiddenVisibility = 0;
        int userVerifiedVisibility = 0;
        int userSubscribedVisibility = 0;
        android.graphics.drawable.Drawable userOnlineIconDrawable = null;
        int userSuperlikerVisibility = 0;

        // Both bits share one mask, so a new user and a full rebind recompute exactly the same
        // values. A null user keeps the defaults: false flags, zero icon and color, and null
        // strings.
        if ((dirtyFlags & 0x3L) != 0) {



                if (user != null) {
                    // read user.profilePictureUrl
                    userProfilePictureUrl = user.getProfilePictureUrl();
                    // read user.newLike
                    userNewLike = user.isNewLike();
                    // read user.onlineIcon
                    userOnlineIcon = user.getOnlineIcon();
                    // read user.displayName
                    userDisplayName = user.getDisplayName();
                    // read user.hidden
                    userHidden = user.isHidden();
                    // read user.verified
                    userVerified = user.isVerified();
                    // read user.subscribed
                    userSubscribed = user.isSubscribed();
                    // read user.superliker
                    userSuperliker = user.isSuperliker();
                    // read user.onlineIconColor
                    userOnlineIconColor = user.getOnlineIconColor();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                if(userNewLike) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userHidden) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userVerified) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userSubscribed) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userSuperliker) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                // A new like gets the highlight drawable from the theme attribute, resolved
                // against the root's context; every other row gets the white drawable. Example:
                // isNewLike true on one row and false on the next gives one highlighted background
                // and one white one.
                mboundView1Background = userNewLike ? pelmelin.core.util.ContextUtils.getDrawableByAttr(getRoot().getContext(), R.attr.match__grid_background_highlight) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView1.getContext(), R.drawable.color_white);

                // Each flag maps to VISIBLE when true and GONE when false, never INVISIBLE, so a
                // hidden badge takes up no space.
                userHiddenVisibility = userHidden ? android.view.View.VISIBLE : android.view.View.GONE;
                userVerifiedVisibility = userVerified ? android.view.View.VISIBLE : android.view.View.GONE;
                userSubscribedVisibility = userSubscribed ? android.view.View.VISIBLE : android.view.View.GONE;
                // The radius is read in pixels as a float from the grid dimension resource and
                // passed to the helper with the icon value and color. This also runs for a null
                // user, with zero for both icon and color.
                userOnlineIconDrawable = com.obvaria.util.OnlineIconUtils.getOnlineIconDrawable(getRoot().getContext(), userOnlineIcon, userOnlineIconColor, this.ivOnlineDot.getResources().getDimension(R.dimen.online_icon_radius_grid));
                userSuperlikerVisibility = userSuperliker ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            this.ivOnlineDot.setImageDrawable(userOnlineIconDrawable);
            this.ivSuperlikeBadge.setVisibility(userSuperlikerVisibility);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivUserPhoto, userProfilePictureUrl);
            this.ivUserPhotoOverlay.setVisibility(userHiddenVisibility);
            this.ivVerifyBadge.setVisibility(userVerifiedVisibility);
            this.ivVipBadge.setVisibility(userSubscribedVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, mboundView1Background);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, userDisplayName);
        }
        // Runs only on a full rebind, and after the URL setter above.
        if ((dirtyFlags & 0x2L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivUserPhoto, R.drawable.user_avatar);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
