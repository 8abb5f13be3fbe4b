/*
 * Binds one friend row to a friend item and an event listener, using the same seven views as the
 * favorite-person row but different bits and ids. The friend is bit 0x1, the listener 0x2 and full
 * invalidation 0x4, and view updates use the 0x5 mask. Setters store their value, raise a bit
 * under the lock and request a rebind. executeBindings snapshots and clears the bits, copies the
 * friend's fields into the views and installs click listeners only on a full invalidation.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemFriendBindingImpl extends ItemFriendBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id-only views, every slot comes from the layout's
        // binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout itemContainer;
    // listeners
    @NonNull
    private final View.OnClickListener mCallback5;
    @NonNull
    private final View.OnClickListener mCallback4;

    public ItemFriendBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indices 0 to 6, with 0 the FrameLayout container that the base class does
        // not expose.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemFriendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, so onFieldChange has
        // nothing to handle. The slots are 6 message button, 1 profile image, 3 verify badge, 2
        // VIP badge, 5 name-surname text and 4 username text.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (com.android.volley.toolbox.NetworkImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.btnMessage.setTag(null);
        this.ivProfilePhoto.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.itemContainer = (android.widget.FrameLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.tvNamesurname.setTag(null);
        this.tvUsername.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 replaces the all-ones start value. Since 0x4 & 0x5 = 0x4, one call
                // reapplies the friend fields as well as the listeners and default avatar.
                mDirtyFlags = 0x4L;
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
        // Id 2 is the friend and id 4 the listener; any other id returns false and changes
        // nothing.
        if (2 == variableId) {
            setFriend((com.obvaria.model.FriendItem) variable);
        }
        else if (4 == variableId) {
            setListener((com.obvaria.common.AFriendFragment.FriendItemEventListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFriend(@Nullable com.obvaria.model.FriendItem Friend) {
        this.mFriend = Friend;
        synchronized(this) {
            // 0x1 lies in the 0x5 mask, so a new friend, null included, refreshes every view on
            // the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.obvaria.common.AFriendFragment.FriendItemEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x2 & 0x5 = 0, so a listener change alone rewrites no view; the callbacks read
            // mListener when clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the setters' lock keeps a bit raised mid-pass for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.FriendItem friend = mFriend;
        boolean friendSubscribed = false;
        int friendGender = 0;
        boolean friendVerified = false;
        java.lang.String friendDisplayName = null;
        com.obvaria.common.AFriendFragment.FriendItemEventListener listener = mListener;
        boolean friendGenderInt1 = false;
        int friendGenderInt1Int8 = 0;
        java.lang.String friendCountry = null;
        java.lang.String tvNamesurnameAndroidStringFormatFriendItemInfoFriendGenderFriendAgeFriendCountry = null;
        java.lang.String friendProfilePictureUrl = null;
        int ivVipBadgeVisibility = 0;
        int ivVerifyBadgeVisibility = 0;
        int friendAge = 0;

        // Taken when the friend changed or a full invalidation is pending. A null friend leaves
        // the defaults: badges GONE, gender 0 giving R.string.male, age 0 and a null country in
        // the summary, and a null username and image URL.
        if ((dirtyFlags & 0x5L) != 0) {



                if (friend != null) {
                    // read friend.gender
                    friendGender = friend.getGender();
                    // read friend.profilePictureUrl
                    friendProfilePictureUrl = friend.getProfilePictureUrl();
                    // read friend.verified
                    friendVerified = friend.isVerified();
                    // read friend.subscribed
                    friendSubscribed = friend.isSubscribed();
                    // read friend.displayName
                    friendDisplayName = friend.getDisplayName();
                    // read friend.country
                    friendCountry = friend.getCountry();
                    // read friend.age
                    friendAge = friend.getAge();
                }
            if ((dirtyFlags & 0x5L) != 0) {
                if(friendVerified) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(friendSubscribed) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read friend.getGender() == 1
                friendGenderInt1 = ((friendGender) == (1));
            // Only gender exactly 1 picks R.string.female; any other value picks R.string.male.
            // The word is resolved from the root's context before being passed with age and
            // country to format_friend_item_info.
            if ((dirtyFlags & 0x5L) != 0) {
                if(friendGenderInt1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read friend.verified ? View.VISIBLE : View.GONE
                ivVerifyBadgeVisibility = ((friendVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read friend.subscribed ? View.VISIBLE : View.GONE
                ivVipBadgeVisibility = ((friendSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read (friend.getGender() == 1) ? R.string.female : R.string.male
                friendGenderInt1Int8 = ((friendGenderInt1) ? (R.string.female) : (R.string.male));


                // read @string/format_friend_item_info(getRoot().getContext().getString(friendGenderInt1Int8), friend.getAge(), friend.getCountry())
                tvNamesurnameAndroidStringFormatFriendItemInfoFriendGenderFriendAgeFriendCountry = getRoot().getContext().getString(R.string.format_friend_item_info, getRoot().getContext().getString(friendGenderInt1Int8), friendAge, friendCountry);
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {

            // 0x4 comes only from invalidateAll, so the listeners and the user_avatar fallback are
            // set once per full invalidation, ahead of the URL set below.
            this.btnMessage.setOnClickListener(mCallback5);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivProfilePhoto, R.drawable.user_avatar);
            this.itemContainer.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivProfilePhoto, friendProfilePictureUrl);
            this.ivVerifyBadge.setVisibility(ivVerifyBadgeVisibility);
            this.ivVipBadge.setVisibility(ivVipBadgeVisibility);
            // The formatted summary goes to tvNamesurname and the display name to tvUsername.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNamesurname, tvNamesurnameAndroidStringFormatFriendItemInfoFriendGenderFriendAgeFriendCountry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, friendDisplayName);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Id 2, the container, sends onItemClicked, and id 1, the message button, sends
        // onStartConversationClicked, each with the friend read at click time. With no listener
        // the click is ignored, while a null friend is still passed on.
        switch(sourceId) {
            case 2: {
                // friend
                com.obvaria.model.FriendItem friend = mFriend;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                com.obvaria.common.AFriendFragment.FriendItemEventListener listener = mListener;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onItemClicked(friend);
                }
                break;
            }
            case 1: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // friend
                com.obvaria.model.FriendItem friend = mFriend;
                // listener
                com.obvaria.common.AFriendFragment.FriendItemEventListener listener = mListener;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onStartConversationClicked(friend);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): friend
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
        flag 3 (0x8L): (friend.getGender() == 1) ? R.string.female : R.string.male
        flag 4 (0x10L): (friend.getGender() == 1) ? R.string.female : R.string.male
        flag 5 (0x20L): friend.subscribed ? View.VISIBLE : View.GONE
        flag 6 (0x40L): friend.subscribed ? View.VISIBLE : View.GONE
        flag 7 (0x80L): friend.verified ? View.VISIBLE : View.GONE
        flag 8 (0x100L): friend.verified ? View.VISIBLE : View.GONE
    flag mapping end*/
}
