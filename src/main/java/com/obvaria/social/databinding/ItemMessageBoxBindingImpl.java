/*
 * Binds a conversation row to a MessageBoxItem. setMessage or setVariable stores the item and sets
 * dirty bit 0x1, and invalidateAll sets bit 0x2. executeBindings takes both bits under a lock and
 * writes the sender photo, name, last message, elapsed time, three badges and an unread indicator
 * onto the nine views. The date and the unread indicator share one visibility that depends on
 * whether the message was read. The default avatar is applied only on a full rebind, after the
 * other views in the same pass.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvaria.social.R;

public class ItemMessageBoxBindingImpl extends ItemMessageBoxBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // message_box_item_container carries an id, so mapBindings finds it through this
        // id-to-slot map and puts it in slot 9. That slot is why the array below has 10 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.message_box_item_container, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootContainer;
    // bit 0x1: message changed, bit 0x2: full rebind
    private long mDirtyFlags = -1L;

    /**
     * Maps the root into a 10-element array: slots 0 to 8 for the tagged views and slot 9 for the
     * container found by id.
     */
    public ItemMessageBoxBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot layout: 0 root, 1 photo, 2 VIP badge, 3 verify badge, 4 name, 5 superlike badge, 6
     * message text, 7 date, 8 new-message indicator, 9 container. The super call reorders these
     * into the base constructor's order.
     */
    private ItemMessageBoxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (com.android.volley.toolbox.NetworkImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        // Tags are cleared on the views located by their binding markers. messageBoxItemContainer,
        // found by id, is not touched.
        this.ivNewMessageIndicator.setTag(null);
        this.ivProfilePhoto.setTag(null);
        this.ivSuperlikeBadge.setTag(null);
        this.ivVerifyBadge.setTag(null);
        this.ivVipBadge.setTag(null);
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.tvDate.setTag(null);
        this.tvMessageText.setTag(null);
        this.tvUsername.setTag(null);
        setRootTag(root);
        // Starts with a full pass (bit 0x2) so the default avatar is in place before any message
        // is set.
        invalidateAll();
    }

    /**
     * Replaces pending bits with 0x2, which still satisfies the 0x3 mask, so all message-derived
     * views are recomputed as well.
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
     * Only variable id 5 is accepted and routed to setMessage; other ids return false. A value
     * that is not a MessageBoxItem fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setMessage((com.obvaria.model.MessageBoxItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the item, sets bit 0x1 under the lock, notifies property 5 and schedules a rebind.
     * Null is accepted.
     */
    public void setMessage(@Nullable com.obvaria.model.MessageBoxItem Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Returns false because no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock, so a setMessage arriving mid-pass schedules
     * another pass instead of being dropped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvaria.model.MessageBoxItem Message = mMessage;
        int userVerifyVisibility = 0;
        int userVipVisibility = 0;
        java.lang.String messagePassedTime = null;
        boolean messageMessageRead = false;
        int userSuperlikerAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        java.lang.String senderPhotoUrl = null;
        boolean messageSuperliker = false;
        int messageMessageReadAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
        java.lang.String messageLastMessage = null;
        java.lang.String senderDisplayName = null;
        boolean messageVerified = false;
        boolean messageSubscribed = false;

        // For a null Message every getter is skipped. The texts and URL stay null and the three
        // badges become GONE, but messageRead defaults to false, so the unread indicator and the
        // date both show as VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {



                if (Message != null) {
                    // read Message.verified
                    messageVerified = Message.isVerified();
                    // read Message.superliker
                    messageSuperliker = Message.isSuperliker();
                    // read Message.subscribed
                    messageSubscribed = Message.isSubscribed();
                    // read Message.senderPhotoUrl
                    senderPhotoUrl = Message.getSenderPhotoUrl();
                    // read Message.lastMessage
                    messageLastMessage = Message.getLastMessage();
                    // read Message.senderDisplayName
                    senderDisplayName = Message.getSenderDisplayName();
                    // read Message.messageRead
                    messageMessageRead = Message.isMessageRead();
                    // read Message.passedTime
                    messagePassedTime = Message.getPassedTime();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(messageVerified) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(messageSuperliker) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(messageSubscribed) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(messageMessageRead) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read Message.verified ? View.VISIBLE : View.GONE
                userVerifyVisibility = ((messageVerified) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read Message.superliker ? View.VISIBLE : View.GONE
                userSuperlikerAndroidViewViewVISIBLEAndroidViewViewGONE = ((messageSuperliker) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read Message.subscribed ? View.VISIBLE : View.GONE
                userVipVisibility = ((messageSubscribed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read Message.messageRead ? View.GONE : View.VISIBLE
                messageMessageReadAndroidViewViewGONEAndroidViewViewVISIBLE = ((messageMessageRead) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The same value drives the indicator and tvDate. A read message (messageRead true)
            // hides both, and an unread one shows both, with the date text still set either way.
            this.ivNewMessageIndicator.setVisibility(messageMessageReadAndroidViewViewGONEAndroidViewViewVISIBLE);
            com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivProfilePhoto, senderPhotoUrl);
            this.ivSuperlikeBadge.setVisibility(userSuperlikerAndroidViewViewVISIBLEAndroidViewViewGONE);
            this.ivVerifyBadge.setVisibility(userVerifyVisibility);
            this.ivVipBadge.setVisibility(userVipVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, messagePassedTime);
            this.tvDate.setVisibility(messageMessageReadAndroidViewViewGONEAndroidViewViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessageText, messageLastMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, senderDisplayName);
        }
        // Full-rebind-only setup. Within the same pass it runs after the sender photo URL above
        // has been applied.
        if ((dirtyFlags & 0x2L) != 0) {

            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivProfilePhoto, R.drawable.user_avatar);
        }
    }
}
