/*
 * Binds the photo pager layout to a photo item and a listener with the androidx data binding
 * library. Setting the photo marks bit 0x2. executeBindings then formats the like and comment
 * counts into the two text views and picks the like icon from the photo's liked state. Bit 0x4,
 * set by invalidateAll, also attaches four click listeners. Bit 0x1 marks a listener change, which
 * needs no view update, because clicks read mListener when they happen and are dispatched by
 * source id.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.obvaria.social.R;

public class FragmentPhotoPagerBindingImpl extends FragmentPhotoPagerBinding implements com.obvaria.social.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with no binding expressions take slots 5 to 7 of the 8-slot bindings array; slots
        // 0 to 4 are the root and the four views that get text, drawables or listeners.
        sViewsWithIds.put(R.id.vl_pb_loading, 5);
        sViewsWithIds.put(R.id.vl_view_pager, 6);
        sViewsWithIds.put(R.id.ll_controller, 7);
    }
    /**
     * All bits set until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Callback ids: mCallback43 is 1 (likes count), 44 is 2 (comments count), 45 is 3 (previous
     * arrow) and 46 is 4 (next arrow).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback45;
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback46;
    @Nullable
    private final android.view.View.OnClickListener mCallback44;

    public FragmentPhotoPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentPhotoPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must follow the parent constructor's parameter order; the root RelativeLayout in
        // slot 0 has no public field, so it is kept privately in mboundView0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[6]
            );
        this.ivPagerNext.setTag(null);
        this.ivPagerPrev.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCommentsCount.setTag(null);
        this.tvLikesCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback45 = new com.obvaria.social.generated.callback.OnClickListener(this, 3);
        mCallback43 = new com.obvaria.social.generated.callback.OnClickListener(this, 1);
        mCallback46 = new com.obvaria.social.generated.callback.OnClickListener(this, 4);
        mCallback44 = new com.obvaria.social.generated.callback.OnClickListener(this, 2);
        // Sets 0x4 so the first pass attaches listeners and binds counts even if setPhoto is never
        // called; with no photo, both counts bind as 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 4 goes to setListener and 7 to setPhoto, the ids each setter passes to
        // notifyPropertyChanged; any other id returns false.
        if (4 == variableId) {
            setListener((com.obvaria.photogallery.WMatchPhotoPagerFragment.PhotoPagerEventListener) variable);
        }
        else if (7 == variableId) {
            setPhoto((com.obvaria.model.UserPhotoItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 alone triggers no view work in executeBindings.
     */
    public void setListener(@Nullable com.obvaria.photogallery.WMatchPhotoPagerFragment.PhotoPagerEventListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is inside the 0x6 mask, so both count texts and the like icon are recomputed; a null
     * photo is accepted.
     */
    public void setPhoto(@Nullable com.obvaria.model.UserPhotoItem Photo) {
        this.mPhoto = Photo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so bits a concurrent setter adds are kept
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean photoIsLiked = false;
        int photoCommentCount = 0;
        int photoLikeCount = 0;
        android.graphics.drawable.Drawable likeDrawable = null;
        java.lang.String commentsCountText = null;
        java.lang.String likesCountText = null;
        com.obvaria.photogallery.WMatchPhotoPagerFragment.PhotoPagerEventListener listener = mListener;
        com.obvaria.model.UserPhotoItem photo = mPhoto;

        // Runs for a new photo (0x2) or a full invalidation (0x4). For example, a photo with 3
        // comments formats format_comment_count with 3 and the Comments label string, while a null
        // photo uses 0 for both counts and the not-liked selector.
        if ((dirtyFlags & 0x6L) != 0) {


                if (photo != null) {
                    // read photo.isLiked
                    photoIsLiked = photo.isLiked();
                    // read photo.commentCount
                    photoCommentCount = photo.getCommentCount();
                    // read photo.likeCount
                    photoLikeCount = photo.getLikeCount();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(photoIsLiked) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read AppCompatResources.getDrawable(tvLikesCount.getContext(), photoIsLiked ? R.drawable.suggestions_already_liked_button : R.drawable.selector_mini_profile_like)
                likeDrawable = AppCompatResources.getDrawable(tvLikesCount.getContext(), ((photoIsLiked) ? (R.drawable.suggestions_already_liked_button) : (R.drawable.selector_mini_profile_like)));
            // read tvCommentsCount.getResources().getString(R.string.format_comment_count, photoCommentCount, tvCommentsCount.getResources().getString(R.string.Comments))
            commentsCountText = tvCommentsCount.getResources().getString(R.string.format_comment_count, photoCommentCount, tvCommentsCount.getResources().getString(R.string.Comments));
            // read tvLikesCount.getResources().getString(R.string.format_like_count, photoLikeCount, tvLikesCount.getResources().getString(R.string.likes))
            likesCountText = tvLikesCount.getResources().getString(R.string.format_like_count, photoLikeCount, tvLikesCount.getResources().getString(R.string.likes));
        }
        // Listeners are set only on a full invalidation and then stay, since each callback reads
        // mListener at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivPagerNext.setOnClickListener(mCallback46);
            this.ivPagerPrev.setOnClickListener(mCallback45);
            this.tvCommentsCount.setOnClickListener(mCallback44);
            this.tvLikesCount.setOnClickListener(mCallback43);
        }
        // The like icon has no ImageView of its own; it is drawn inside tvLikesCount as a compound
        // drawable, set both as left and as start, and loaded through that view's context.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCommentsCount, commentsCountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.tvLikesCount, likeDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.tvLikesCount, likeDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLikesCount, likesCountText);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.obvaria.photogallery.WMatchPhotoPagerFragment.PhotoPagerEventListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;


        // Source ids match the constructor's callbacks: 1 toggles the like, 2 opens comments, 3
        // and 4 page back and forward. The listener is read once so a concurrent setListener
        // cannot clear it between check and call; a null listener or an unknown id makes the click
        // a no-op.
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

                    listener.onCommentClicked();
                }
                break;
            }
            case 3: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onPreviousArrowClicked();
                }
                break;
            }
            case 4: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {

                    listener.onNextArrowClicked();
                }
                break;
            }
        }
    }
}
