/*
 * Binds a UserDetails object and a ProfileFragment.ProfileEventListener to the views of the
 * profile screen. The setters record which input changed as bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock. It then derives each
 * display value from the user, such as owner-versus-visitor visibility, the like and friendship
 * drawables, the stat texts, and the location and last-login text, and pushes those values to the
 * views in one batch. Nine click listeners are built with their own source ids and route back
 * through _internalCallbackOnClick, which reads the listener that is current at click time and
 * forwards the click to the matching event method.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.obvaria.social.R;

/**
 * Implements the callback Listener interface so each OnClickListener created in the constructor
 * can hand its source id back to _internalCallbackOnClick on this instance.
 */
public class FragmentProfileBindingImpl extends FragmentProfileBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout ids of views that only need lookup to slots 19 through 29 of the
        // bindings array; slots 0 through 18 are filled from the layout's other tagged views and
        // are cast in the constructor, with slot 0 being the root SwipeRefreshLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.info_frag_layout, 19);
        sViewsWithIds.put(R.id.profile_relative_layout, 20);
        sViewsWithIds.put(R.id.status_fingerprint, 21);
        sViewsWithIds.put(R.id.profile_status_frame, 22);
        sViewsWithIds.put(R.id.txt_status, 23);
        sViewsWithIds.put(R.id.edit_status_image, 24);
        sViewsWithIds.put(R.id.profile_verification_holder, 25);
        sViewsWithIds.put(R.id.profile_verification_text_view, 26);
        sViewsWithIds.put(R.id.verification_list, 27);
        sViewsWithIds.put(R.id.profile_verify_explanation_text_view, 28);
        sViewsWithIds.put(R.id.profile_bottom_padding_view, 29);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array is sized 30 so indices 0 to 29 cover both the tagged views and the
        // id-only views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local observable field count of 0, which is why onFieldChange has nothing to
        // handle; the casts must follow the parent constructor's parameter order exactly, or a
        // view lands in the wrong field or fails its cast.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ScrollView) bindings[19]
            , (android.widget.ImageView) bindings[9]
            , (android.view.View) bindings[29]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (pelmelin.core.view.NetworkAspectRatioImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[27]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // Clears the tag the inflated view carried for binding lookup, so the view's tag is left
        // free after mapping.
        this.ivUploadPhoto.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.profileFriends.setTag(null);
        this.profileLastLoginIcon.setTag(null);
        this.profileLastLoginText.setTag(null);
        this.profileLastLoginView.setTag(null);
        this.profileLikes.setTag(null);
        this.profileLocationText.setTag(null);
        this.profileLocationView.setTag(null);
        this.profilePic.setTag(null);
        this.profileStatusHolder.setTag(null);
        this.profileVerifiedUserIcon.setTag(null);
        this.profileVipUserIcon.setTag(null);
        this.txtStatsLeft.setTag(null);
        this.txtStatsRight.setTag(null);
        this.vlSwipeRefreshLayout.setTag(null);
        // Marks the root view so a later bind on it can find this binding instance.
        setRootTag(root);
        // listeners
        mCallback15 = new com.obvaria.social.generated.callback.OnClickListener(this, 7);
        mCallback16 = new com.obvaria.social.generated.callback.OnClickListener(this, 8);
        mCallback9 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback13 = new com.obvaria.social.generated.callback.OnClickListener(this, 5);
        mCallback14 = new com.obvaria.social.generated.callback.OnClickListener(this, 6);
        mCallback11 = new com.obvaria.social.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.obvaria.social.generated.callback.OnClickListener(this, 4);
        mCallback17 = new com.obvaria.social.generated.callback.OnClickListener(this, 9);
        mCallback10 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        // Sets the full-invalidate bit, so the first executeBindings both computes every
        // user-derived value and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning instead of OR-ing drops any pending 0x1 or 0x2 bits, and nothing is lost by
        // that because each user-derived block tests the mask 0x6, which includes 0x4.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a listener-only change, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable ids 4 and 16 are accepted; for any other id nothing is stored and false is
        // returned.
        if (4 == variableId) {
            setListener((com.obvaria.profile.ProfileFragment.ProfileEventListener) variable);
        }
        else if (16 == variableId) {
            setUser((com.obvaria.model.UserDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, which no block in executeBindings tests on its own; the listener takes effect
     * anyway because each click reads mListener when it happens.
     */
    public void setListener(@Nullable com.obvaria.profile.ProfileFragment.ProfileEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x2 falls inside mask 0x6, so the next pass recomputes every value derived from the
     * user, even if only one property differs.
     */
    public void setUser(@Nullable com.obvaria.model.UserDetails User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setter running during the pass sets
        // bits for the next pass instead of having them wiped at the end of this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.profile.ProfileFragment.ProfileEventListener Listener = mListener;
        com.obvaria.model.UserDetails User = mUser;
        // These defaults are what a null user produces. With no user the visitor views show (owner
        // false), both counts are 0 so friends and likes are disabled, the add-friend drawable is
        // chosen, and the location text ends up null.
        boolean userLiked = false;
        boolean userVerified = false;
        int userFriendCount = 0;
        boolean userOwner = false;
        java.lang.String userLocationText = null;
        java.lang.String userProfilePhotoUrl = null;
        boolean userSubscribed = false;
        int userFriendshipStatus = 0;
        int userLikeCount = 0;
        boolean userOnline = false;
        android.graphics.drawable.Drawable likeDrawable = null;
        int verifiedIconVisibility = 0;
        boolean friendsEnabled = false;
        java.lang.String friendStatText = null;
        int ownerVisibility = 0;
        float locationMargin = 0f;
        float locationPaddingTop = 0f;
        int visitorVisibility = 0;
        boolean locationTextEmpty = false;
        int vipIconVisibility = 0;
        boolean noFriendship = false;
        java.lang.String likeStatText = null;
        boolean noLikes = false;
        android.graphics.drawable.Drawable lastLoginDrawable = null;
        boolean likesDisabled = false;
        java.lang.String userCity = null;
        boolean cityEmpty = false;
        java.lang.String lastLoginText = null;
        android.graphics.drawable.Drawable friendshipDrawable = null;
        android.graphics.drawable.Drawable friendButtonDrawable = null;
        boolean likesEnabled = false;
        java.lang.String userCountry = null;
        java.lang.String locationDisplayText = null;

        // Mask 0x6 means the user changed or a full invalidate is pending; only then is any user
        // property read.
        if ((dirtyFlags & 0x6L) != 0) {


            if (User != null) {
                // read user.liked
                userLiked = User.isLiked();
                // read user.verified
                userVerified = User.isVerified();
                // read user.friendCount
                userFriendCount = User.getFriendCount();
                // read user.owner
                userOwner = User.isOwner();
                // read user.locationText
                userLocationText = User.getLocationText();
                // read user.profilePhotoUrl
                userProfilePhotoUrl = User.getProfilePhotoUrl();
                // read user.subscribed
                userSubscribed = User.isSubscribed();
                // read user.friendshipStatus
                userFriendshipStatus = User.getFriendshipStatus();
                // read user.likeCount
                userLikeCount = User.getLikeCount();
                // read user.online
                userOnline = User.isOnline();
            }
            // mark which branches of the dependent expressions have to be evaluated
            if ((dirtyFlags & 0x6L) != 0) {
                // Branch bits above 0x4 are recorded only in the local dirtyFlags copy; later
                // blocks test several of them (0x20, 0x80, 0x400, 0x80000, 0x100000, 0x8000000) to
                // decide which extra reads run.
                if (userLiked) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (userVerified) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (userOwner) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (userSubscribed) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // The offline marker 0x20 later gates reading the last-seen text; the online
                // branch instead gets the fixed online string.
                if (userOnline) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x2000L;
                }
            }



                // Picks the already-liked selector when the user is liked, otherwise the like
                // selector, using the like button's context.
                likeDrawable = AppCompatResources.getDrawable(mboundView7.getContext(), userLiked ? R.drawable.selector_profile_already_like_user : R.drawable.selector_profile_like_user);
                if (userVerified) {
                    verifiedIconVisibility = View.VISIBLE;
                }
                else {
                    verifiedIconVisibility = View.GONE;
                }
                // For example, a friend count of 0 disables the friends stat view, and any
                // positive count enables it.
                friendsEnabled = userFriendCount > 0;
                friendStatText = com.obvaria.profile.ProfileFragment.getStatText(getRoot().getContext(), userFriendCount);
                if (userOwner) {
                    ownerVisibility = View.VISIBLE;
                }
                else {
                    ownerVisibility = View.GONE;
                }
                if (userOwner) {
                    locationMargin = 0f;
                }
                else {
                    // Visitors get the profile layout margin around the location view, owners
                    // none; top padding is applied only for owners and stays 0f for visitors.
                    locationMargin = profileLocationView.getResources().getDimension(R.dimen.profile_layout_margin);
                }
                if (userOwner) {
                    locationPaddingTop = profileLocationView.getResources().getDimension(R.dimen.profile_layout_margin);
                }
                if (userOwner) {
                    visitorVisibility = View.GONE;
                }
                else {
                    visitorVisibility = View.VISIBLE;
                }
                locationTextEmpty = android.text.TextUtils.isEmpty(userLocationText);
                if (userSubscribed) {
                    vipIconVisibility = View.VISIBLE;
                }
                else {
                    vipIconVisibility = View.GONE;
                }
                // Friendship status 0 means no friendship and shows the add-friend drawable;
                // status 1 later selects already-friend, and any other value selects
                // request-pending.
                noFriendship = userFriendshipStatus == 0;
                likeStatText = com.obvaria.profile.ProfileFragment.getStatText(getRoot().getContext(), userLikeCount);
                // A like count of 0 forces likes to be disabled further down, whoever views the
                // profile.
                noLikes = userLikeCount == 0;
                // The last-login icon uses the online time drawable or the offline one, depending
                // on user.online.
                lastLoginDrawable = AppCompatResources.getDrawable(profileLastLoginIcon.getContext(), userOnline ? R.drawable.profile_ic_time : R.drawable.profile_ic_time_offline);

            if ((dirtyFlags & 0x6L) != 0) {
                if (friendsEnabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // Bit 0x400 marks empty location text and starts the fallback to city and country.
                if (locationTextEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (noFriendship) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // Bit 0x8000000 marks a non-zero like count, which is the only case where
                // ownership decides whether likes are enabled.
                if (noLikes) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8000000L) != 0) {
                // With likes present, only the owner may open them; for example, an owner with 3
                // likes gets false here and a visitor with 3 likes gets true.
                likesDisabled = !userOwner;
        }
        // Mask 0x420 combines the empty-location marker 0x400 and the offline marker 0x20.
        if ((dirtyFlags & 0x420L) != 0) {
            if ((dirtyFlags & 0x400L) != 0) {
                // read user.city
                userCity = (User != null) ? User.getCity() : null;
                cityEmpty = android.text.TextUtils.isEmpty(userCity);
                if ((dirtyFlags & 0x400L) != 0) {
                    if (cityEmpty) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            }
            // Last-seen text is read only for offline users; for online users the online string
            // replaces lastLoginText below.
            if ((dirtyFlags & 0x20L) != 0 && User != null) {
                // read user.lastSeen
                lastLoginText = User.getLastSeen();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x80L) != 0) {
            // Reached only for a non-zero friendship status, so status 1 means already friends and
            // any other non-zero value means a request is pending.
            boolean alreadyFriend = userFriendshipStatus == 1;
            if ((dirtyFlags & 0x80L) != 0) {
                if (alreadyFriend) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            friendshipDrawable = AppCompatResources.getDrawable(mboundView8.getContext(), alreadyFriend ? R.drawable.selector_profile_already_friend : R.drawable.selector_profile_request_pending);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            if (userOnline) {
                lastLoginText = profileLastLoginText.getResources().getString(R.string.online);
            }
            if (noFriendship) {
                friendButtonDrawable = AppCompatResources.getDrawable(mboundView8.getContext(), R.drawable.selector_profile_add_friend);
            }
            else {
                // friendshipDrawable is set only when status is non-zero, which is exactly this
                // branch.
                friendButtonDrawable = friendshipDrawable;
            }
            // likes can only be opened by the owner and only when there is at least one
            if (noLikes) {
                likesDisabled = true;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (likesDisabled) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            // The flag is inverted because the view takes an enabled state; for example, 0 likes
            // makes likesDisabled true and the likes view disabled.
            likesEnabled = !likesDisabled;
        }
        else {
            // When no user change is pending, no text setter runs, so this null is never pushed to
            // the view.
            lastLoginText = null;
        }
        // batch finished
        if ((dirtyFlags & 0x180000L) != 0) {
            // read user.country
            userCountry = (User != null) ? User.getCountry() : null;
            if ((dirtyFlags & 0x80000L) != 0) {
                // City and country are formatted through a string resource only when both the
                // location text is empty and the city is non-empty.
                locationDisplayText = profileLocationText.getResources().getString(R.string.format_city_country_location, userCity, userCountry);
            }
        }
        // fall back from location text to "city, country" and then to country only
        if ((dirtyFlags & 0x400L) != 0) {
            // For example, with empty location text, empty city and country "Norway", the
            // displayed location is "Norway"; a null country leaves the text null.
            if (cityEmpty) {
                locationDisplayText = userCountry;
            }
        }
        else {
            locationDisplayText = null;
        }
        // Applied last, so a non-empty location text overrides any city or country result computed
        // above.
        if ((dirtyFlags & 0x6L) != 0) {
            if (!locationTextEmpty) {
                locationDisplayText = userLocationText;
            }
        }
        else {
            locationDisplayText = null;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1

            this.ivUploadPhoto.setVisibility(ownerVisibility);
            // All view updates sit under mask 0x6, so a listener-only change touches no view.
            this.mboundView10.setVisibility(ownerVisibility);
            this.mboundView6.setVisibility(visitorVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView7, likeDrawable);
            this.mboundView7.setVisibility(visitorVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView8, friendButtonDrawable);
            this.mboundView8.setVisibility(visitorVisibility);
            this.profileFriends.setEnabled(friendsEnabled);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.profileLastLoginIcon, lastLoginDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileLastLoginText, lastLoginText);
            this.profileLastLoginView.setVisibility(visitorVisibility);
            this.profileLikes.setEnabled(likesEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileLocationText, locationDisplayText);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.profileLocationView, locationPaddingTop);
            // Both start and end margins come from locationMargin, so owners get 0f on every side
            // and visitors get the profile layout margin.
            com.obvaria.util.DataBindingSetters.setMargins(this.profileLocationView, 0f, locationMargin, locationMargin, 0f, 0f, locationMargin);
            // The photo URL is passed as read, so a null user passes null to the network image
            // setter.
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.profilePic, userProfilePhotoUrl);
            this.profileVerifiedUserIcon.setVisibility(verifiedIconVisibility);
            this.profileVipUserIcon.setVisibility(vipIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtStatsLeft, friendStatText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtStatsRight, likeStatText);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            this.ivUploadPhoto.setOnClickListener(mCallback14);
            // Attached only on a full invalidate; the callback objects never change, so a user
            // change does not need to reattach them.
            this.mboundView10.setOnClickListener(mCallback15);
            this.mboundView6.setOnClickListener(mCallback11);
            this.mboundView7.setOnClickListener(mCallback12);
            this.mboundView8.setOnClickListener(mCallback13);
            this.profileFriends.setOnClickListener(mCallback10);
            this.profileLikes.setOnClickListener(mCallback16);
            this.profilePic.setOnClickListener(mCallback9);
            this.profileStatusHolder.setOnClickListener(mCallback17);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.obvaria.profile.ProfileFragment.ProfileEventListener Listener = mListener;
        // listener != null
        boolean ListenerJavaLangObjectNull = false;



        // Each branch checks the listener it read when the click happened and does nothing when no
        // listener is set.
        switch(sourceId) {
            // Source 7 belongs to mboundView10, which is visible only to the owner.
            case 7: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onEditPersonalInfoClicked();
                }
                break;
            }
            // Source 8 belongs to profileLikes, which only receives clicks while it is enabled.
            case 8: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onLikeStatsClicked();
                }
                break;
            }
            // Source 1 belongs to profilePic.
            case 1: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onProfilePictureClicked();
                }
                break;
            }
            // Source 5 belongs to mboundView8, whose drawable reflects the friendship status.
            case 5: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onToggleFriendshipStatusClicked();
                }
                break;
            }
            // Source 6 belongs to ivUploadPhoto, which is visible only to the owner.
            case 6: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onUploadPhotoClicked();
                }
                break;
            }
            // Source 3 belongs to mboundView6, which is visible only to visitors.
            case 3: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onStartConversationClicked();
                }
                break;
            }
            // Source 4 belongs to mboundView7, whose drawable reflects the liked state.
            case 4: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onToggleLikeClicked();
                }
                break;
            }
            // Source 9 belongs to profileStatusHolder.
            case 9: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onEditStatusClicked();
                }
                break;
            }
            // Source 2 belongs to profileFriends, which is disabled when the friend count is 0.
            case 2: {
                // listener != null
                ListenerJavaLangObjectNull = (Listener) != (null);
                if (ListenerJavaLangObjectNull) {



                    Listener.onFriendStatsClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
