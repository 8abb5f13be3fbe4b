/*
 * Binds a match-grid cell to a MatchItem. The views are located once from the inflated layout.
 * setUser or setVariable stores the item and marks it dirty, and a later executeBindings pass
 * copies the item's name, photo URL, badge flags, highlight background and online indicator onto
 * those views. mDirtyFlags is the state shared by the setters and the binding pass under a lock on
 * this object: setUser sets bit 0x1, invalidateAll sets bit 0x2, and executeBindings takes and
 * clears both at once. A tap on the container goes through clickCallback to
 * _internalCallbackOnClick, which opens a profile screen for whatever item is current at that
 * moment.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvaria.social.R;

public class ItemMatchBindingImpl extends ItemMatchBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null because the layout has no included layouts and no views looked up by id, so
     * all eight views reach the bindings array without an id map.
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
    private final android.widget.FrameLayout matchContainer;
    /**
     * Gets either the highlight drawable or the white drawable, chosen from MatchItem.newMatch in
     * each binding pass.
     */
    @NonNull
    private final android.widget.RelativeLayout matchBackground;
    @NonNull
    private final android.widget.TextView tvDisplayName;
    // variables
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    // bit 0x1: user changed, bit 0x2: full rebind
    private long mDirtyFlags = -1L;

    /**
     * Maps the inflated root into an 8-element array, one slot per bound view at indices 0 to 7,
     * and hands it to the private constructor.
     */
    public ItemMatchBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Casts slots to their view types; for example, slot 2 must be the aspect-ratio photo view and
     * slot 7 the online dot. If the layout renumbers its views, both these casts and the argument
     * order of the super call must change with it.
     */
    private ItemMatchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (pelmelin.core.view.NetworkAspectRatioImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            );
        // Each located view has its tag cleared once its slot is filled, so the marker used to
        // find it does not stay on the view.
        this.ivOnlineDot.setTag(null);
        this.ivProfilePhoto.setTag(null);
        this.ivSuperlikeBadge.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.matchContainer = (android.widget.FrameLayout) bindings[0];
        this.matchContainer.setTag(null);
        this.matchBackground = (android.widget.RelativeLayout) bindings[1];
        this.matchBackground.setTag(null);
        this.tvDisplayName = (android.widget.TextView) bindings[6];
        this.tvDisplayName.setTag(null);
        // Associates this binding with the root view so it can be retrieved from that view later.
        setRootTag(root);
        // listeners
        clickCallback = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        // Requests a first full pass: the initial -1 flags are replaced by 0x2, so the click
        // listener and default avatar are applied together with the user fields.
        invalidateAll();
    }

    /**
     * Overwrites the flags rather than ORing into them. 0x2 alone still passes the 0x3 mask in
     * executeBindings, so a full rebind redoes every user-derived view as well as the one-time
     * setup.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true from the time a setter or invalidateAll sets a bit until executeBindings clears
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
     * Only variable id 16 is accepted and routed to setUser; any other id returns false and
     * changes nothing. A value for id 16 that is not a MatchItem fails the cast with
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setUser((com.obvaria.model.MatchItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the item outside the lock, then sets bit 0x1 under the lock, notifies observers of
     * property 16 and schedules a rebind. Null is accepted and makes the next pass fall back to
     * the empty defaults.
     */
    public void setUser(@Nullable com.obvaria.model.MatchItem User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * No observable fields are tracked (the constructor passes a local field count of 0), so a
     * field change never triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock before reading mUser. A setUser that arrives
     * during the pass therefore sets a fresh bit and schedules another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userProfilePictureUrl = null;
        android.graphics.drawable.Drawable userNewMatchBackground = null;
        android.graphics.drawable.Drawable userOnlineIconDrawable = null;
        int userSuperlikeVisibility = 0;
        int userVipVisibility = 0;
        boolean userVerified = false;
        java.lang.String userDisplayName = null;
        int userVerifyVisibility = 0;
        com.obvaria.model.MatchItem User = mUser;
        boolean userSubscribed = false;
        boolean userNewMatch = false;
        boolean userSuperliker = false;
        int userOnlineIcon = 0;
        int userOnlineIconColor = 0;

        // With a null User every getter is skipped. Strings stay null, all three badges resolve to
        // GONE, the background becomes the white drawable, and the online drawable is built from
        // icon 0 and color 0.
        if ((dirtyFlags & 0x3L) != 0) {

                if (User != null) {
                    // read User.profilePictureUrl
                    userProfilePictureUrl = User.getProfilePictureUrl();
                    // read User.onlineIcon
                    userOnlineIcon = User.getOnlineIcon();
                    // read User.displayName
                    userDisplayName = User.getDisplayName();
                    // read User.verified
                    userVerified = User.isVerified();
                    // read User.subscribed
                    userSubscribed = User.isSubscribed();
                    // read User.newMatch
                    userNewMatch = User.isNewMatch();
                    // read User.superliker
                    userSuperliker = User.isSuperliker();
                    // read User.onlineIconColor
                    userOnlineIconColor = User.getOnlineIconColor();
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
            if((dirtyFlags & 0x3L) != 0) {
                if(userNewMatch) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userSuperliker) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read User.verified ? View.VISIBLE : View.GONE
                userVerifyVisibility = ((userVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read User.subscribed ? View.VISIBLE : View.GONE
                userVipVisibility = ((userSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read User.newMatch ? ?attr/match__grid_background_highlight : @drawable/color_white
                userNewMatchBackground = ((userNewMatch) ? (pelmelin.core.util.ContextUtils.getDrawableByAttr(getRoot().getContext(), R.attr.match__grid_background_highlight)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(matchBackground.getContext(), R.drawable.color_white)));
                // read User.superliker ? View.VISIBLE : View.GONE
                userSuperlikeVisibility = ((userSuperliker) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // online indicator built from User.onlineIcon and User.onlineIconColor
                userOnlineIconDrawable = com.obvaria.util.OnlineIconUtils.getOnlineIconDrawable(getRoot().getContext(), userOnlineIcon, userOnlineIconColor, ivOnlineDot.getResources().getDimension(R.dimen.online_icon_radius_grid));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs for either bit, so a setUser and a full rebind both refresh all seven
            // user-derived views together.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivOnlineDot, userOnlineIconDrawable);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivProfilePhoto, userProfilePictureUrl);
            this.ivSuperlikeBadge.setVisibility(userSuperlikeVisibility);
            this.ivVerifyBadge.setVisibility(userVerifyVisibility);
            this.ivVipBadge.setVisibility(userVipVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.matchBackground, userNewMatchBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDisplayName, userDisplayName);
        }
        // Setup done only on a full rebind. Within the same pass it runs after the photo URL above
        // has been applied.
        if ((dirtyFlags & 0x2L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivProfilePhoto, R.drawable.user_avatar);
            // clickCallback is a single final instance, so re-attaching it on each full rebind
            // changes nothing; the handler reads mUser only at click time.
            this.matchContainer.setOnClickListener(clickCallback);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // User
        com.obvaria.model.MatchItem User = mUser;
        // User != null
        boolean userJavaLangObjectNull = false;
        // User.userId
        java.lang.String userUserId = null;
        // User.username
        java.lang.String userUsername = null;


        // mUser is read once into a local. A click with no item set does nothing; otherwise userId
        // and username from that same snapshot go to ABManager.startProfileActivity with the root
        // view's context. sourceId is not consulted.
        userJavaLangObjectNull = (User) != (null);
        if (userJavaLangObjectNull) {



            userUserId = User.getUserId();
            userUsername = User.getUsername();


            com.obvaria.util.ABManager.startProfileActivity(getRoot().getContext(), userUserId, userUsername);
        }
    }
}
