/*
 * Binds a mini profile layout to a user object and an event listener using the androidx data
 * binding library. Each setter stores its variable, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits, reads the user's like, verified, subscribed and
 * friendship state, and applies drawables and badge visibility to the image views. Bit 0x1 marks a
 * listener change, 0x2 a user change and 0x4 a full invalidation, which also attaches five click
 * listeners. Clicks arrive at _internalCallbackOnClick with a source id and go to whichever
 * listener is set at that moment.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.obvaria.social.R;

public class FragmentMiniProfileBindingImpl extends FragmentMiniProfileBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expressions get fixed slots 8 to 11 of the bindings array; slots 0
        // to 7 hold the root and the seven image views that receive drawables, visibility or
        // listeners.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vl_pb_loading, 8);
        sViewsWithIds.put(R.id.vl_view_pager, 9);
        sViewsWithIds.put(R.id.tv_user_info, 10);
        sViewsWithIds.put(R.id.ll_options, 11);
    }
    /**
     * Starts with every bit set; the constructor's closing invalidateAll call narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Click callbacks, each built with this binding and one source id: mCallback20 is 1 (like), 21
     * is 2 (message), 22 is 3 (friend), 23 is 4 (previous page) and 24 is 5 (next page).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    /**
     * mapBindings walks the root view and fills a 12-slot array, using sViewsWithIds for slots 8
     * to 11; the private constructor then casts each slot into a typed view field.
     */
    public FragmentMiniProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentMiniProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the parent constructor's parameter order, and each index must
        // match where mapBindings put that view, or a ClassCastException or a wrong view results;
        // a local field count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            );
        // Clears the tags of the located views, and setRootTag links the root view to this
        // binding.
        this.ivFriend.setTag(null);
        this.ivLike.setTag(null);
        this.ivMessage.setTag(null);
        this.ivPagerNext.setTag(null);
        this.ivPagerPrev.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.suggestionFragmentLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.obvaria.social.generated.callback.OnClickListener(this, 4);
        mCallback21 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback24 = new com.obvaria.social.generated.callback.OnClickListener(this, 5);
        mCallback22 = new com.obvaria.social.generated.callback.OnClickListener(this, 3);
        // Setting 0x4 here makes the first pass attach the listeners and apply user-derived values
        // even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces rather than ORs the flags: 0x4 alone is enough, because every view-updating
        // block in executeBindings tests 0x4 or the 0x6 mask.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including 0x1 from a listener-only change, even though
        // such a change updates no view.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 4 goes to setListener and 16 to setUser, the same ids those setters pass to
        // notifyPropertyChanged; any other id returns false.
        boolean variableSet = true;
        if (4 == variableId) {
            setListener((com.obvaria.miniprofile.MiniProfilePagerFragment.MiniProfileEventListener) variable);
        }
        else if (16 == variableId) {
            setUser((com.obvaria.model.UserCoreInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets only 0x1, which no block in executeBindings tests, so no view is rebound; clicks still
     * reach the new listener because _internalCallbackOnClick reads mListener at click time.
     */
    public void setListener(@Nullable com.obvaria.miniprofile.MiniProfilePagerFragment.MiniProfileEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Sets 0x2, which is inside the 0x6 mask, so every user-derived drawable and visibility is
     * recomputed; a null user binds as not liked, unverified, unsubscribed and status 0.
     */
    public void setUser(@Nullable com.obvaria.model.UserCoreInfo User) {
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
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so bits set by a setter during this pass are
        // kept for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean userIsLiked = false;
        boolean userIsVerified = false;
        boolean userIsSubscribed = false;
        int userFriendshipStatus = 0;
        boolean userFriendshipStatusIsNone = false;
        android.graphics.drawable.Drawable likeDrawable = null;
        int verifyBadgeVisibility = 0;
        int vipBadgeVisibility = 0;
        com.obvaria.miniprofile.MiniProfilePagerFragment.MiniProfileEventListener listener = mListener;
        com.obvaria.model.UserCoreInfo user = mUser;

        // Runs for a new user (0x2) or a full invalidation (0x4); when only the listener changed,
        // this block is skipped.
        if ((dirtyFlags & 0x6L) != 0) {


                // With a null user every value keeps its default, so the like selector shows, both
                // badges are GONE and status 0 leads to the add-friend image.
                if (user != null) {
                    // read user.isLiked
                    userIsLiked = user.isLiked();
                    // read user.isVerified
                    userIsVerified = user.isVerified();
                    // read user.isSubscribed
                    userIsSubscribed = user.isSubscribed();
                    // read user.friendshipStatus
                    userFriendshipStatus = user.getFriendshipStatus();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(userIsLiked) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(userIsVerified) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(userIsSubscribed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read AppCompatResources.getDrawable(ivLike.getContext(), userIsLiked ? R.drawable.suggestions_already_liked_button : R.drawable.selector_mini_profile_like)
                likeDrawable = AppCompatResources.getDrawable(ivLike.getContext(), ((userIsLiked) ? (R.drawable.suggestions_already_liked_button) : (R.drawable.selector_mini_profile_like)));
            // read userIsVerified ? View.VISIBLE : View.GONE
            verifyBadgeVisibility = ((userIsVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read userIsSubscribed ? View.VISIBLE : View.GONE
            vipBadgeVisibility = ((userIsSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read user.friendshipStatus == 0
            userFriendshipStatusIsNone = (userFriendshipStatus) == (0);
            // Bit 0x200 records that the status is not 0, and the next block tests for status 2
            // only in that case.
            if((dirtyFlags & 0x6L) != 0) {
                if(userFriendshipStatusIsNone) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // Worked cases for the friend image: status 0 shows add-friend through the none check;
        // status 2 sets 0x200 and shows add-friend; status 1 sets 0x20 and shows already-friends;
        // any other value, such as 3, sets 0x20 and shows pending.
        boolean showAddFriend = false;
        if ((dirtyFlags & 0x200L) != 0) {
            // read user.friendshipStatus == 2
            showAddFriend = userFriendshipStatus == 2;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // read (user.friendshipStatus == 0) || (user.friendshipStatus == 2)
            showAddFriend = userFriendshipStatusIsNone || showAddFriend;
            if((dirtyFlags & 0x6L) != 0) {
                // Bit 0x20 is set only when add-friend is not shown, so the connection drawable is
                // loaded only when it will be used.
                if(showAddFriend) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        else {
            showAddFriend = false;
        }
        android.graphics.drawable.Drawable connectionDrawable = null;
        if ((dirtyFlags & 0x20L) != 0) {
                // read user.friendshipStatus == 1
                boolean userIsFriend = (userFriendshipStatus == 1);
            if (userIsFriend) {

                    dirtyFlags |= 0x4000L;
            }
            else {

                    dirtyFlags |= 0x2000L;
            }
            // read (user.friendshipStatus == 1) ? AppCompatResources.getDrawable(ivFriend.getContext(), R.drawable.selector_mini_profile_already_friends) : AppCompatResources.getDrawable(ivFriend.getContext(), R.drawable.selector_mini_profile_pending_friend)
            connectionDrawable = AppCompatResources.getDrawable(ivFriend.getContext(), ((userIsFriend) ? (R.drawable.selector_mini_profile_already_friends) : (R.drawable.selector_mini_profile_pending_friend)));
        }
        // Chooses between the add-friend image and the connection image; when only 0x1 is dirty it
        // stays null and is never applied.
        android.graphics.drawable.Drawable friendDrawable = null;
        if ((dirtyFlags & 0x6L) != 0) {
            // read showAddFriend ? AppCompatResources.getDrawable(ivFriend.getContext(), R.drawable.selector_mini_profile_add_friend) : connectionDrawable
            friendDrawable = ((showAddFriend) ? (AppCompatResources.getDrawable(ivFriend.getContext(), R.drawable.selector_mini_profile_add_friend)) : (connectionDrawable));
        }
        // Listeners are attached only on a full invalidation and are not replaced later, since
        // each callback looks up mListener when clicked.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivFriend.setOnClickListener(mCallback22);
            this.ivLike.setOnClickListener(mCallback20);
            this.ivMessage.setOnClickListener(mCallback21);
            this.ivPagerNext.setOnClickListener(mCallback24);
            this.ivPagerPrev.setOnClickListener(mCallback23);
        }
        // Badges use GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivFriend, friendDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivLike, likeDrawable);
            this.ivVerifyBadge.setVisibility(verifyBadgeVisibility);
            this.ivVipBadge.setVisibility(vipBadgeVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.obvaria.miniprofile.MiniProfilePagerFragment.MiniProfileEventListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;


        // The source ids match the callbacks built in the constructor. mListener is read once into
        // a local, so a concurrent setListener cannot null it between the check and the call; with
        // no listener, or an unknown id, the click does nothing.
        switch(sourceId) {
            case 1: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onToggleLikeClicked();
                }
                break;
            }
            case 2: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onStartConversationClicked();
                }
                break;
            }
            case 3: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onToggleFriendshipStatusClicked();
                }
                break;
            }
            case 4: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onPreviousPageArrowClicked();
                }
                break;
            }
            case 5: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onNextPageArrowClicked();
                }
                break;
            }
        }
    }
}
