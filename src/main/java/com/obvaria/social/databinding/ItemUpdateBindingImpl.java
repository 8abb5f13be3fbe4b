/*
 * Fills the update list item from an update item and an unread flag. Each setter stores its value
 * and sets its dirty bit (0x1 for the item, 0x2 for unread), then announces the property and
 * schedules a rebind. executeBindings later copies and clears the flags under the object lock and
 * rewrites only the views whose inputs changed. The item drives the icon URL, both texts and three
 * visibilities, the flag drives the text colors, and the full-rebind bit 0x4 refreshes all of
 * these plus the icon's default image.
 */
package com.obvaria.social.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public class ItemUpdateBindingImpl extends ItemUpdateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the body container is found by id, at slot 7; slots 1 to 6 are located through view
        // tags, which the constructor then clears.
        sViewsWithIds.put(R.id.news_body, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has eight slots, 0 to 7, and slot 0 is the root FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the field order: 3 is the VIP badge, 4 the verify badge, 5
        // the date and 6 the content.
        super(bindingComponent, root, 0
            , (com.android.volley.toolbox.NetworkImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding markers that mapBindings used to find these views, so the views carry
        // no tag afterwards.
        this.ivIcon.setTag(null);
        this.ivIconOverlay.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvContent.setTag(null);
        this.tvDate.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass fills every view, including
        // the placeholder icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 already passes both masks, 0x5 and 0x6,
                // used in executeBindings.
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
        if (14 == variableId) {
            setUpdateItem((com.obvaria.model.UpdateItem) variable);
        }
        else if (13 == variableId) {
            // The cast unboxes the value, so passing null for this id throws NullPointerException.
            setUnread((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUpdateItem(@Nullable com.obvaria.model.UpdateItem UpdateItem) {
        this.mUpdateItem = UpdateItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // This property id is the same one that setVariable routes to this setter.
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setUnread(boolean Unread) {
        this.mUnread = Unread;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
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
            // Copying and clearing under the lock means a setter that runs during binding sets a
            // fresh bit and triggers another pass, rather than being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.UpdateItem updateItem = mUpdateItem;
        int tvContentTextColor = 0;
        int tvDateTextColor = 0;
        int updateItemHiddenVisibility = 0;
        int updateItemSubscribedVisibility = 0;
        boolean unread = mUnread;
        java.lang.String updateItemThumbnailUrl = null;
        java.lang.String updateItemDate = null;
        int updateItemVerifiedVisibility = 0;
        boolean updateItemIsHidden = false;
        boolean updateItemIsSubscribed = false;
        boolean updateItemIsVerified = false;
        java.lang.String updateItemContent = null;

        // Mask 0x5 matches a new item or a full rebind. With a null item every local keeps its
        // default, so texts and URL are null and the booleans are false.
        if ((dirtyFlags & 0x5L) != 0) {



                if (updateItem != null) {
                    // read updateItem.thumbnailUrl
                    updateItemThumbnailUrl = updateItem.getThumbnailUrl();
                    // read updateItem.date
                    updateItemDate = updateItem.getDate();
                    // read updateItem.content
                    updateItemContent = updateItem.getContent();
                    // read updateItem.isHidden()
                    updateItemIsHidden = updateItem.isHidden();
                    // read updateItem.isSubscribed()
                    updateItemIsSubscribed = updateItem.isSubscribed();
                    // read updateItem.isVerified()
                    updateItemIsVerified = updateItem.isVerified();
                }
            if ((dirtyFlags & 0x5L) != 0) {
                if(updateItemIsHidden) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(updateItemIsSubscribed) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(updateItemIsVerified) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // Example: an item with isHidden true, isSubscribed false and isVerified true
                // gives a VISIBLE overlay, a GONE VIP badge and a VISIBLE verify badge.
                updateItemHiddenVisibility = updateItemIsHidden ? android.view.View.VISIBLE : android.view.View.GONE;
                updateItemSubscribedVisibility = updateItemIsSubscribed ? android.view.View.VISIBLE : android.view.View.GONE;
                updateItemVerifiedVisibility = updateItemIsVerified ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Mask 0x6 matches an unread change or a full rebind; each text color is resolved against
        // its own view.
        if ((dirtyFlags & 0x6L) != 0) {

                    if(unread) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x200L;
                    }
                tvContentTextColor = unread ? getColorFromResource(tvContent, android.R.color.black) : getColorFromResource(tvContent, R.color.text_light_gray);
                tvDateTextColor = unread ? getColorFromResource(tvDate, android.R.color.black) : getColorFromResource(tvDate, R.color.text_light_gray);
        }

        // Only the full-rebind bit applies the placeholder avatar, so setting a new item alone
        // does not reapply it.
        if ((dirtyFlags & 0x4L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivIcon, R.drawable.user_avatar);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivIcon, updateItemThumbnailUrl);
            this.ivIconOverlay.setVisibility(updateItemHiddenVisibility);
            this.ivVerifyBadge.setVisibility(updateItemVerifiedVisibility);
            this.ivVipBadge.setVisibility(updateItemSubscribedVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, updateItemContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, updateItemDate);
        }
        // Example: after setUnread(false) alone the flags are 0x2, so the 0x5 block above is
        // skipped and only the two text colors change, to light gray.
        if ((dirtyFlags & 0x6L) != 0) {

            this.tvContent.setTextColor(tvContentTextColor);
            this.tvDate.setTextColor(tvDateTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
