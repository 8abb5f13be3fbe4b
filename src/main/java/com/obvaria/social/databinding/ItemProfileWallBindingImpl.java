/*
 * Fills a wall comment row from a plain WallComment: user photo URL, display name, comment text
 * and date. setComment stores the comment, sets bit 0x1 and requests a rebind, while invalidateAll
 * sets bit 0x2. executeBindings takes and clears the bits and applies them. The comment is not
 * observed, so changes made inside an already bound WallComment reach the views only when
 * setComment is called again or the binding is invalidated.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemProfileWallBindingImpl extends ItemProfileWallBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached only by id get fixed slots: VIP badge 5, verify badge 6 and text holder 7.
        // Slots 0 to 4 hold the frame, photo, username, comment and date, as the constructor casts
        // them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_vip_badge, 5);
        sViewsWithIds.put(R.id.iv_verify_badge, 6);
        sViewsWithIds.put(R.id.wall_txt_holder, 7);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemProfileWallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots in total, indices 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemProfileWallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no local field slots, so nothing is observed, and that is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (pelmelin.core.view.NetworkSquareImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.wallImgUserPhoto.setTag(null);
        this.wallTxtDate.setTag(null);
        this.wallTxtUserComment.setTag(null);
        this.wallTxtUsername.setTag(null);
        // Tags the root with this binding so bind on the same view finds it again; invalidateAll
        // then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 applies the default avatar and, because it also falls inside the 0x3 mask,
                // refreshes the texts and the photo URL too.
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
        // Only variable id 1 is handled; other ids return false.
        if (1 == variableId) {
            setComment((com.obvaria.model.WallComment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setComment(@Nullable com.obvaria.model.WallComment Comment) {
        // No listener is registered for the comment, so only this call or invalidateAll marks the
        // views for rebinding.
        this.mComment = Comment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.WallComment comment = mComment;
        java.lang.String commentText = null;
        java.lang.String commentDate = null;
        java.lang.String commentSenderPhoto = null;
        java.lang.String commentSenderDisplayName = null;

        // For example, after setComment alone the flags are 0x1. Since 0x1 & 0x3 is nonzero, the
        // four fields are read, but 0x1 & 0x2 is 0, so the default avatar is not reapplied.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null comment leaves all four values null, which empties the texts and passes a
                // null URL to the photo view.
                if (comment != null) {
                    // read comment.text
                    commentText = comment.getText();
                    // read comment.date
                    commentDate = comment.getDate();
                    // read comment.senderPhoto
                    commentSenderPhoto = comment.getSenderPhoto();
                    // read comment.senderDisplayName
                    commentSenderDisplayName = comment.getSenderDisplayName();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only on a full invalidation, so the default avatar resource is set once per
            // invalidation rather than on every comment change.
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.wallImgUserPhoto, R.drawable.user_avatar);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.wallImgUserPhoto, commentSenderPhoto);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wallTxtDate, commentDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wallTxtUserComment, commentText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wallTxtUsername, commentSenderDisplayName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): comment
        flag 1 (0x2L): null
    flag mapping end*/
}
