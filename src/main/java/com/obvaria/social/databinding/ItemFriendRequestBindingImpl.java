/*
 * Binds one friend request row. executeBindings copies a FriendRequestItem's photo URL, display
 * name, verify and VIP badges and a formatted gender/age/country line into the row's views. It
 * also routes taps on the whole row, the accept icon and the ignore icon to the listener. The
 * setters store the item or the listener, OR a bit into mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock and writes only the views whose
 * bits are set: 0x1 marks the listener, 0x2 the item, and 0x4 a full refresh that also attaches
 * the click callbacks and the default avatar.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements the click listener interface so each of the three OnClickListener instances reports
 * back to _internalCallbackOnClick with its own source id.
 */
public class ItemFriendRequestBindingImpl extends ItemFriendRequestBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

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
    private final android.widget.LinearLayout mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;

    public ItemFriendRequestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array with slots 0 to 7. Both lookup tables are null, so
        // there are no included layouts and no id-only views, and every slot is a bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemFriendRequestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which is why onFieldChange has nothing
        // to handle. Slot mapping: 0 is the root LinearLayout, 1 is the photo, 2 the VIP badge, 3
        // the verify badge, 4 the username text, 5 the name-surname text, 6 accept and 7 ignore.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.android.volley.toolbox.NetworkImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags left on the bound views after mapping, so that setTag stays free for
        // other code.
        this.ivAccept.setTag(null);
        this.ivIgnore.setTag(null);
        this.ivProfilePhoto.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNamesurname.setTag(null);
        this.tvUsername.setTag(null);
        setRootTag(root);
        // listeners
        mCallback30 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback32 = new com.obvaria.social.generated.callback.OnClickListener(this, 3);
        mCallback31 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        // Sets 0x4 so that the first executeBindings attaches the click callbacks and the default
        // avatar. Because 0x4 also falls inside the 0x6 mask, that pass writes the item-driven
        // views too, even while the item is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones initial value and any pending
                // bits. 0x4 alone is enough because both masks tested in executeBindings (0x6 and
                // 0x4) include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the moment a setter or invalidateAll sets a bit until executeBindings
            // swaps the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4 and 3 match the notifyPropertyChanged calls in the setters below. An unknown id
        // returns false and changes nothing. A value of the wrong type fails at the cast with
        // ClassCastException.
        if (4 == variableId) {
            setListener((com.obvaria.wmatch.fragment.FriendRequestsFragment.FriendRequestItemEventListener) variable);
        }
        else if (3 == variableId) {
            setFriendRequest((com.obvaria.model.FriendRequestItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.obvaria.wmatch.fragment.FriendRequestsFragment.FriendRequestItemEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // executeBindings never tests 0x1, because the listener is read only when a click
            // happens. A listener change therefore updates no view, but it still makes
            // hasPendingBindings return true until the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFriendRequest(@Nullable com.obvaria.model.FriendRequestItem FriendRequest) {
        this.mFriendRequest = FriendRequest;
        synchronized(this) {
            // 0x2 lies in the 0x6 mask, so a new item, or a null one, refreshes every item-driven
            // view on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered (the local field count is 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the same lock the setters use. A setter that runs
        // during this pass therefore leaves a fresh bit for the next pass instead of having it
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String friendRequestGetDisplayName = null;
        int friendRequestIsVerifiedViewGONEViewVISIBLE = 0;
        int friendRequestIsSubscribed2 = 0;
        java.lang.String friendRequestGetCountry = null;
        java.lang.String friendRequestGetProfilePictureUrl = null;
        java.lang.String friendRequestGetGenderInt2 = null;
        // This variable is reused: it first holds the raw gender value and is later overwritten
        // with the chosen string resource id.
        int friendRequestGetGenderInt11 = 0;
        java.lang.String javaLangStringFormatComWaplogAndroidSocialRStringFormatFriendItemInfoFriendRequestGetGenderIntMaleComWaplogAndroidSocialRStringFemaleJavaLangIntegerComWaplogAndroidSocialRStringFemaleInt0X7fJavaLangFriendRequestGetCountry = null;
        int friendRequestGetAge = 0;
        // Reads both fields once, so the whole pass works from one item even if a setter runs
        // concurrently.
        com.obvaria.model.FriendRequestItem friendRequest = mFriendRequest;
        com.obvaria.wmatch.fragment.FriendRequestsFragment.FriendRequestItemEventListener listener = mListener;
        boolean friendRequestIsVerified = false;
        boolean friendRequestGetGenderInt1 = false;
        boolean friendRequestIsSubscribed1 = false;

        // With a null item every getter is skipped and the defaults stand. Both badges become
        // GONE, gender 0 picks the male string, the age is 0, and the country, URL and name are
        // null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (friendRequest != null) {
                    // read friendRequest.age
                    friendRequestGetAge = friendRequest.getAge();
                    // read friendRequest.verified
                    friendRequestIsVerified = friendRequest.isVerified();
                    // read friendRequest.profilePictureUrl
                    friendRequestGetProfilePictureUrl = friendRequest.getProfilePictureUrl();
                    // read friendRequest.displayName
                    friendRequestGetDisplayName = friendRequest.getDisplayName();
                    // read friendRequest.subscribed
                    friendRequestIsSubscribed1 = friendRequest.isSubscribed();
                    // read friendRequest.country
                    friendRequestGetCountry = friendRequest.getCountry();
                    // read friendRequest.gender
                    friendRequestGetGenderInt11 = friendRequest.getGender();
                }
            // The bits 0x8 to 0x100 set in these branches only record which branch was taken. No
            // later check in this method reads them.
            if((dirtyFlags & 0x6L) != 0) {
                if(friendRequestIsVerified) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(friendRequestIsSubscribed1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read friendRequest.gender == 1
                friendRequestGetGenderInt1 = (friendRequestGetGenderInt11) == (1);
            // Only gender == 1 picks the female string; any other value, for example 0 or 2, picks
            // the male string. That string, the age and the country are then passed as format
            // arguments to format_friend_item_info.
            if((dirtyFlags & 0x6L) != 0) {
                if(friendRequestGetGenderInt1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read friendRequest.verified ? View.VISIBLE : View.GONE
                friendRequestIsVerifiedViewGONEViewVISIBLE = ((friendRequestIsVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read friendRequest.subscribed ? View.VISIBLE : View.GONE
                friendRequestIsSubscribed2 = ((friendRequestIsSubscribed1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read friendRequest.gender == 1 ? @string/female : @string/male
                friendRequestGetGenderInt11 = ((friendRequestGetGenderInt1) ? (com.obvaria.social.R.string.female) : (com.obvaria.social.R.string.male));
                // read @string/female : @string/male
                friendRequestGetGenderInt2 = getRoot().getContext().getString(friendRequestGetGenderInt11);
                // read @string/format_friend_item_info
                javaLangStringFormatComWaplogAndroidSocialRStringFormatFriendItemInfoFriendRequestGetGenderIntMaleComWaplogAndroidSocialRStringFemaleJavaLangIntegerComWaplogAndroidSocialRStringFemaleInt0X7fJavaLangFriendRequestGetCountry = getRoot().getContext().getString(com.obvaria.social.R.string.format_friend_item_info, friendRequestGetGenderInt2,friendRequestGetAge,friendRequestGetCountry);
        }
        // 0x4 is set only by invalidateAll, so the click callbacks and the default image are
        // attached once. The callbacks read the current listener and item at click time, which is
        // why they need no re-attaching when either changes.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivAccept.setOnClickListener(mCallback31);
            this.ivIgnore.setOnClickListener(mCallback32);
            // When 0x4 is set the 0x6 block below also runs, so in such a pass the default image
            // resource is applied before the URL.
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivProfilePhoto, com.obvaria.social.R.drawable.user_avatar);
            this.mboundView0.setOnClickListener(mCallback30);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            {
                com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivProfilePhoto, friendRequestGetProfilePictureUrl);
            }
            {
                this.ivVerifyBadge.setVisibility(friendRequestIsVerifiedViewGONEViewVISIBLE);
            }
            {
                this.ivVipBadge.setVisibility(friendRequestIsSubscribed2);
            }
            {
                // The name-surname view receives the formatted gender/age/country line, not the
                // name. The display name goes into tvUsername.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNamesurname, javaLangStringFormatComWaplogAndroidSocialRStringFormatFriendItemInfoFriendRequestGetGenderIntMaleComWaplogAndroidSocialRStringFemaleJavaLangIntegerComWaplogAndroidSocialRStringFemaleInt0X7fJavaLangFriendRequestGetCountry);
            }
            {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, friendRequestGetDisplayName);
            }
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.obvaria.wmatch.fragment.FriendRequestsFragment.FriendRequestItemEventListener listener = mListener;
        // friendRequest
        com.obvaria.model.FriendRequestItem friendRequest = mFriendRequest;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // sourceId is the id given to each OnClickListener: 1 for the row, 2 for accept, 3 for
        // ignore; any other id does nothing. Each case reads the fields again and calls the
        // listener only when it is non-null. The item passed on may itself be null.
        switch(sourceId) {
            case 1: {
                // listener
                listener = mListener;
                // friendRequest
                friendRequest = mFriendRequest;
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    // A tap on the row, outside the two icons, opens the item.
                    listener.onItemClicked(friendRequest);
                }
                break;
            }
            case 2: {
                // listener
                listener = mListener;
                // friendRequest
                friendRequest = mFriendRequest;
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    // Comes from ivAccept, via mCallback31.
                    listener.onFriendRequestAccepted(friendRequest);
                }
                break;
            }
            case 3: {
                // listener
                listener = mListener;
                // friendRequest
                friendRequest = mFriendRequest;
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    // Comes from ivIgnore, via mCallback32.
                    listener.onFriendRequestDeclined(friendRequest);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
