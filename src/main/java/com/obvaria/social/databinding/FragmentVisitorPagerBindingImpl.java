/*
 * Binds a VisitorItem and a VisitorPagerEventListener onto the visitor pager screen's views. Each
 * setter stores its value, sets a bit in mDirtyFlags and requests a rebind; executeBindings later
 * reads and clears those bits to decide which views to refresh. The visitor drives the like icon,
 * the friend icon, the verified badge, and the visit-count text and background. The five buttons
 * get click listeners that route through _internalCallbackOnClick to whatever listener is current
 * at click time. The constructor must end in invalidateAll, because only the full-rebind path
 * attaches the click listeners. After construction, mDirtyFlags is read and written only inside
 * synchronized(this).
 */
package com.obvaria.social.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.obvaria.social.R;
import com.obvaria.social.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so that each OnClickListener built with a numeric id calls
 * back into _internalCallbackOnClick with that id.
 */
public class FragmentVisitorPagerBindingImpl extends FragmentVisitorPagerBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Views at slots 8 to 11 are located by resource id, and mapBindings stores each one at
        // the listed slot of its 12-entry array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vl_pb_loading, 8);
        sViewsWithIds.put(R.id.vl_view_pager, 9);
        sViewsWithIds.put(R.id.tv_user_info, 10);
        sViewsWithIds.put(R.id.ll_options, 11);
    }
    // dirty flags: 0x1L listener, 0x2L visitor, 0x4L full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback27;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback25;
    private final android.view.View.OnClickListener mCallback29;
    private final android.view.View.OnClickListener mCallback26;

    public FragmentVisitorPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root RelativeLayout, slots 8 to 11 come from sViewsWithIds, and the
        // remaining slots are the views the layout binds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentVisitorPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            );
        // Clearing the tags that mapBindings used to find these views leaves each view's tag free
        // for other code.
        this.ivFriend.setTag(null);
        this.ivLike.setTag(null);
        this.ivMessage.setTag(null);
        this.ivPagerNext.setTag(null);
        this.ivPagerPrev.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvVisitCount.setTag(null);
        // Ties this binding to root, so a later lookup of the binding from that view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback27 = new OnClickListener(this, 3);
        // Each callback carries the id that _internalCallbackOnClick switches on: 1 like, 2
        // message, 3 friend, 4 previous, 5 next. These match the views each callback is attached
        // to in executeBindings.
        mCallback28 = new OnClickListener(this, 4);
        mCallback25 = new OnClickListener(this, 1);
        mCallback29 = new OnClickListener(this, 5);
        mCallback26 = new OnClickListener(this, 2);
        // Sets the full-rebind bit, so the first executeBindings attaches the click listeners and
        // paints every visitor-driven view even if no visitor has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing loses no work. The visitor checks test 0x6, which
                // 0x4 passes, and the listener bit drives no view, since the listener is read at
                // click time.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the listener bit, which changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // The ids 4 and 23 are the same ones the two setters pass to notifyPropertyChanged.
            // Any other id returns false, so the caller knows this layout has no such variable.
            if (4 == variableId) {
                setListener((com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener) variable);
            }
            else if (23 == variableId) {
                setVisitor((com.obvaria.model.VisitorItem) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The listener bit triggers no view update in executeBindings. Clicks pick up the new
            // listener because _internalCallbackOnClick reads mListener each time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setVisitor(@Nullable com.obvaria.model.VisitorItem Visitor) {
        this.mVisitor = Visitor;
        synchronized(this) {
            // Bit 0x2 makes the next pass recompute every visitor-driven view. A null visitor is
            // accepted and renders the defaults described in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock. A setter that runs while views are being
            // updated then sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads both fields once into locals, so a setter on another thread cannot swap values
        // midway through the pass.
        com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener listener = mListener;
        com.obvaria.model.VisitorItem visitor = mVisitor;
        int visitorFriendshipStatus = 0;
        boolean visitorFriendshipStatusInt0 = false;
        boolean visitorFriendshipStatusInt2 = false;
        boolean visitorFriendshipStatusInt1 = false;
        boolean addFriend = false;
        Drawable visitorLikedDrawable = null;
        String visitCountText = null;
        int visitorNewVisitorColor = 0;
        int visitorVerifiedVisibility = 0;
        Drawable friendStatusDrawable = null;

        // Runs for a visitor change or a full rebind. A null visitor yields not liked, count 0,
        // not new, status 0 and not verified, which gives the plain like icon, the grey count
        // background, the add-friend icon and a hidden badge.
        if ((dirtyFlags & 0x6L) != 0) {
            boolean visitorLiked = false;
            int visitorVisitCount = 0;
            boolean visitorNewVisitor = false;
            boolean visitorVerified = false;

            if (visitor != null) {
                // read visitor.liked
                visitorLiked = visitor.isLiked();
                // read visitor.visitCount
                visitorVisitCount = visitor.getVisitCount();
                // read visitor.newVisitor
                visitorNewVisitor = visitor.isNewVisitor();
                // read visitor.friendshipStatus
                visitorFriendshipStatus = visitor.getFriendshipStatus();
                // read visitor.verified
                visitorVerified = visitor.isVerified();
            }
            // The bits from 0x10 upward only record, in the local copy, which branch was taken. Of
            // these, only 0x8 and 0x800 gate later steps.
            if ((dirtyFlags & 0x6L) != 0) {
                if (visitorLiked) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (visitorNewVisitor) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (visitorVerified) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            visitorLikedDrawable = AppCompatResources.getDrawable(ivLike.getContext(),
                    visitorLiked ? R.drawable.suggestions_already_liked_button : R.drawable.selector_mini_profile_like);
            visitCountText = tvVisitCount.getResources().getString(R.string.format_number, Integer.valueOf(visitorVisitCount));
            // getColorFromResource resolves the color through tvVisitCount's context: primary for
            // a new visitor, grey otherwise.
            visitorNewVisitorColor = getColorFromResource(tvVisitCount, visitorNewVisitor ? R.color.primary : R.color.grey);
            visitorFriendshipStatusInt0 = visitorFriendshipStatus == 0;
            // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
            visitorVerifiedVisibility = visitorVerified ? android.view.View.VISIBLE : android.view.View.GONE;
            if ((dirtyFlags & 0x6L) != 0) {
                // Status 0 sets 0x10 and skips the status-2 test below. Any other status sets 0x8,
                // so that test runs.
                if (visitorFriendshipStatusInt0) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        // status 2 is only checked when the status is not 0
        if ((dirtyFlags & 0x8L) != 0) {
            visitorFriendshipStatusInt2 = visitorFriendshipStatus == 2;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Status 0 and status 2 both show the add-friend icon, and only other statuses reach
            // the 0x800 block.
            addFriend = visitorFriendshipStatusInt0 || visitorFriendshipStatusInt2;
            if (addFriend) {
                dirtyFlags |= 0x1000L;
            }
            else {
                dirtyFlags |= 0x800L;
            }
        }
        // Chooses between the two remaining icons: status 1 shows already-friends and any other
        // status shows pending. For example, status 3 gives int0 false, sets 0x8, int2 false,
        // addFriend false, sets 0x800, int1 false, and so the pending icon.
        if ((dirtyFlags & 0x800L) != 0) {
            visitorFriendshipStatusInt1 = visitorFriendshipStatus == 1;
            if (visitorFriendshipStatusInt1) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
            friendStatusDrawable = AppCompatResources.getDrawable(ivFriend.getContext(),
                    visitorFriendshipStatusInt1 ? R.drawable.selector_mini_profile_already_friends
                    : R.drawable.selector_mini_profile_pending_friend);
        }
        // Null when neither the visitor bit nor the full-rebind bit is set. The drawable is then
        // never applied, because the block that uses it is gated on the same bits.
        final Drawable ivFriendDrawable = ((dirtyFlags & 0x6L) != 0)
                ? addFriend
                ? AppCompatResources.getDrawable(ivFriend.getContext(), R.drawable.selector_mini_profile_add_friend)
                : friendStatusDrawable : null;

            // Click listeners are attached only on a full rebind, which invalidateAll triggers
            // from the constructor. The callback objects never change, so other passes need not
            // reattach them.
            if ((dirtyFlags & 0x4L) != 0) {
                // api target 1

                this.ivFriend.setOnClickListener(mCallback27);
                this.ivLike.setOnClickListener(mCallback25);
                this.ivMessage.setOnClickListener(mCallback26);
                this.ivPagerNext.setOnClickListener(mCallback29);
                this.ivPagerPrev.setOnClickListener(mCallback28);
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // api target 1

                ImageViewBindingAdapter.setImageDrawable(this.ivFriend, ivFriendDrawable);
                ImageViewBindingAdapter.setImageDrawable(this.ivLike, visitorLikedDrawable);
                this.ivVerifyBadge.setVisibility(visitorVerifiedVisibility);
                // Converters turns the color int into a ColorDrawable, which becomes the count
                // text's background.
                ViewBindingAdapter.setBackground(this.tvVisitCount, Converters.convertColorToDrawable(visitorNewVisitorColor));
                TextViewBindingAdapter.setText(this.tvVisitCount, visitCountText);
            }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // Each case copies mListener into a local before the null test, so the listener that is
        // tested is the one that gets called. A click that arrives before setListener, or after
        // the listener is set to null, does nothing.
        switch(sourceId) {
            // Id 1 comes from mCallback25 on ivLike.
            case 1: {
                // localize variables for thread safety
                // listener
                com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener listener = mListener;

                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    listener.onToggleLikeClicked();
                }
                break;
            }
            // Id 3 comes from mCallback27 on ivFriend. The friend icon itself changes only when a
            // visitor is set again or all bindings are invalidated.
            case 3: {
                // localize variables for thread safety
                // listener
                com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener listener = mListener;

                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    listener.onToggleFriendshipStatusClicked();
                }
                break;
            }
            // Id 4 comes from mCallback28, which is attached to ivPagerPrev.
            case 4: {
                // localize variables for thread safety
                // listener
                com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener listener = mListener;

                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onPreviousArrowClicked();
                }
                break;
            }
            // Id 5 comes from mCallback29, which is attached to ivPagerNext.
            case 5: {
                // localize variables for thread safety
                // listener
                com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener listener = mListener;

                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onNextArrowClicked();
                }
                break;
            }
            // Id 2 comes from mCallback26, which is attached to ivMessage.
            case 2: {
                // localize variables for thread safety
                // listener
                com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener listener = mListener;

                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onStartConversationClicked();
                }
                break;
            }
        }
    }

    // no observable fields in this layout
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed zero local fields to the superclass, so no observed field can
        // change and there is nothing to rebind.
        return false;
    }
}
