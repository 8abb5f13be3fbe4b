/*
 * Pushes a PhotoComment into the photo-comment row. setComment stores the comment, marks bit 0x1
 * and requests a rebind; executeBindings later copies the comment's text, date, sender name, photo
 * URL and two badge states into the views. A full rebind, bit 0x2, is set by invalidateAll from
 * the constructor. Only that pass also assigns the photo view's default avatar resource. After
 * construction, mDirtyFlags is read and written only under the object's lock.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obvaria.social.R;
import com.obvaria.util.DataBindingSetters;

import pelmelin.core.view.NetworkSquareImageView;

public class ItemCommentPhotoBindingImpl extends ItemCommentPhotoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only wall_txt_holder is found by id, at slot 7 of the 8-slot array. Slot 0 is the root
        // FrameLayout and slots 1 to 6 are the bound views.
        sViewsWithIds.put(R.id.wall_txt_holder, 7);
    }
    // dirty flags: 0x1L comment, 0x2L full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public ItemCommentPhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemCommentPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (NetworkSquareImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing the tags that mapBindings used to find these views leaves each view's tag free
        // for other code.
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.wallImgUserPhoto.setTag(null);
        this.wallTxtDate.setTag(null);
        this.wallTxtUserComment.setTag(null);
        this.wallTxtUsername.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass assigns the default avatar as well as the
        // comment fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing loses nothing, since 0x2 passes the same 0x3 check
                // that the comment bit would.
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
            // Id 1 matches the one setComment passes to notifyPropertyChanged. Any other id
            // returns false.
            if (1 == variableId) {
                setComment((com.obvaria.model.PhotoComment) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setComment(@Nullable com.obvaria.model.PhotoComment Comment) {
        this.mComment = Comment;
        synchronized(this) {
            // A null comment is accepted. The next pass then clears the texts and photo URL and
            // hides both badges.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setComment that runs during the pass
            // schedules a new pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.PhotoComment comment = mComment;
        java.lang.String senderDisplayName = null;
        int visitVipBadgeAndroidVisibleVipBadgeGone = 0;
        int commentSenderVerifiedAndroidVisibleVerifiedBadgeGone = 0;
        java.lang.String text = null;
        java.lang.String date = null;
        java.lang.String senderPhoto = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // read comment.senderVerified
            boolean commentSenderVerified = false;
            // read comment.senderSubscribed
            boolean commentSenderSubscribed = false;

            // With a null comment every string stays null and both flags stay false. The texts are
            // cleared, a null URL goes to the photo setter and both badges become GONE.
            if (comment != null) {
                text = comment.getText();
                date = comment.getDate();
                commentSenderVerified = comment.isSenderVerified();
                senderPhoto = comment.getSenderPhoto();
                commentSenderSubscribed = comment.isSenderSubscribed();
                senderDisplayName = comment.getSenderDisplayName();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // These branch bits are recorded only in the local copy, and nothing later in the
                // pass reads them.
                dirtyFlags |= ((commentSenderVerified) ? 0x20L : 0x10L);
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= ((commentSenderSubscribed) ? 0x8L : 0x4L);
            }
            commentSenderVerifiedAndroidVisibleVerifiedBadgeGone = commentSenderVerified ? android.view.View.VISIBLE : android.view.View.GONE;
            visitVipBadgeAndroidVisibleVipBadgeGone = commentSenderSubscribed ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.ivVerifyBadge.setVisibility(commentSenderVerifiedAndroidVisibleVerifiedBadgeGone);
            this.ivVipBadge.setVisibility(visitVipBadgeAndroidVisibleVipBadgeGone);
            // DataBindingSetters receives the URL even when it is null.
            DataBindingSetters.setNetworkImageViewUrl(this.wallImgUserPhoto, senderPhoto);
            TextViewBindingAdapter.setText(this.wallTxtDate, date);
            TextViewBindingAdapter.setText(this.wallTxtUserComment, text);
            TextViewBindingAdapter.setText(this.wallTxtUsername, senderDisplayName);
        }
        // Only a full rebind reaches this step, so a later setComment leaves the default avatar as
        // it was set.
        if ((dirtyFlags & 0x2L) != 0) {
            // api target 1

            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.wallImgUserPhoto, R.drawable.user_avatar);
        }
    }

    // no observable fields in this layout
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (zero was passed to the superclass), so nothing
        // here triggers a rebind.
        return false;
    }
}
