/*
 * Fills one message box row from a MessageBoxItem: photo, sender name, last message, elapsed time,
 * online icon and superlike badge. It also applies a read or unread style that changes the text
 * colors, the title's weight, the right column's left padding and the visibility of the date and
 * the status icon. setMessage sets bit 0x1 and invalidateAll sets 0x2. executeBindings takes and
 * clears the flags under the lock, rebuilds every item-driven value when a bit in 0x3 is set, and
 * applies the default avatar only on 0x2.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvaria.social.R;

public class ItemJmatchMessageBoxBindingImpl extends ItemJmatchMessageBoxBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists two views found by id alone: the photo frame in slot 9 and the right panel in slot
        // 10. They are exposed as fields but receive no data.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_profile_photo, 9);
        sViewsWithIds.put(R.id.ll_right_panel, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public ItemJmatchMessageBoxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: 0 to 8 are bound views and 9 to 10 are the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemJmatchMessageBoxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 1 is the photo, 2 the online icon, 3 the inner LinearLayout, 4 the title,
        // 5 the superlike badge, 6 the subtitle, 7 the date and 8 the status icon.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (pelmelin.core.view.NetworkRoundedImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        // Tags are cleared only on the bound views, not on the two id-only views.
        this.ivMessageStatus.setTag(null);
        this.ivOnline.setTag(null);
        this.ivProfilePhoto.setTag(null);
        this.ivSuperlikeBadge.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.tvMessageDate.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone covers both the 0x3 item block and the 0x2 avatar block.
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
        // Id 5 matches notifyPropertyChanged(5) in setMessage; any other id returns false.
        if (5 == variableId) {
            setMessage((com.obvaria.model.MessageBoxItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable com.obvaria.model.MessageBoxItem Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false; no observable fields are tracked.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and zeroed under the lock, so a setMessage call during this
        // pass schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable messageGetOnlineIconJavaLangContextgetContextInt0JavaLangContextgetContextIvOnlineGetResourcesCommonColorTextLightJavaLangFloatFloatcenterJavaLangFloatFloat0X7fFCommonColorBgOnlinePrimaryFloatgetDimensionIvOnlineGetResourcesInt0X7f = null;
        java.lang.String messageGetLastMessage = null;
        boolean messageIsMessageRead = false;
        java.lang.String messageGetSenderPhotoUrl = null;
        int intMessageGetOnlineIconInt1 = 0;
        int messageIsSuperlikerViewGONEViewVISIBLE = 0;
        boolean messageIsSuperliker = false;
        int tvSubtitleCommonColorTextLightColorHexColorTextLight = 0;
        java.lang.String messageGetPassedTime = null;
        int intMessageGetOnlineIconColorInt3 = 0;
        java.lang.String messageGetSenderDisplayName = null;
        float messageIsMessageReadIvOnlineGetResourcesDimensionR_dimen_list_item_padding_bottomR_dimen_list_item_padding_right = 0;
        int messageIsMessageReadJavaLangContextgetContextCommonColorTextLightJavaLangContextgetContextCommonColorThemePrimary = 0;
        android.graphics.Typeface messageIsMessageReadTypefaceDEFAULTTypefaceDEFAULT_BOLD = null;
        int tvMessageDateandroidVisibility = 0;
        com.obvaria.model.MessageBoxItem message = mMessage;

        // With a null message every getter is skipped and read stays false. The row then shows the
        // unread style (bold title, visible date and status icon, unread subtitle color), a GONE
        // superlike badge, and an online icon built from 0 and 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (message != null) {
                    // read message.isSuperliker
                    messageIsSuperliker = message.isSuperliker();
                    // read message.OnlineIcon
                    intMessageGetOnlineIconInt1 = message.getOnlineIcon();
                    // read message.senderPhotoUrl
                    messageGetSenderPhotoUrl = message.getSenderPhotoUrl();
                    // read message.LastMessage
                    messageGetLastMessage = message.getLastMessage();
                    // read message.senderDisplayName
                    messageGetSenderDisplayName = message.getSenderDisplayName();
                    // read message.messageRead
                    messageIsMessageRead = message.isMessageRead();
                    // read message.OnlineIconColor
                    intMessageGetOnlineIconColorInt3 = message.getOnlineIconColor();
                    // read message.PassedTime
                    messageGetPassedTime = message.getPassedTime();
                }
            // The branch bits 0x4 to 0x2000 only record which branch was taken. No later check in
            // this method reads them.
            if((dirtyFlags & 0x3L) != 0) {
                if(messageIsSuperliker) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(messageIsMessageRead) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
            }


                // read message.isSuperliker ? View.VISIBLE : View.GONE
                messageIsSuperlikerViewGONEViewVISIBLE = ((messageIsSuperliker) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read message.messageRead ? @color/color_text_light : @color/color_text_unread_message
                tvSubtitleCommonColorTextLightColorHexColorTextLight = ((messageIsMessageRead) ? (getColorFromResource(this.tvSubtitle, R.color.color_text_light)) : (getColorFromResource(this.tvSubtitle, R.color.color_text_unread_message)));
                // read message.messageRead ? @dimen/list_item_padding_bottom : @dimen/list_item_padding_right
                messageIsMessageReadIvOnlineGetResourcesDimensionR_dimen_list_item_padding_bottomR_dimen_list_item_padding_right = ((messageIsMessageRead) ? (mboundView3.getResources().getDimension(R.dimen.list_item_padding_bottom)) : (mboundView3.getResources().getDimension(R.dimen.list_item_padding_right)));
                // read message.messageRead ? @color/color_text_light : ?attr/colorPrimary
                messageIsMessageReadJavaLangContextgetContextCommonColorTextLightJavaLangContextgetContextCommonColorThemePrimary = ((messageIsMessageRead) ? (getColorFromResource(this.tvMessageDate, R.color.color_text_light)) : (pelmelin.core.util.ContextUtils.getColorByAttr(getRoot().getContext(), R.attr.colorPrimary)));
                // read message.messageRead ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD
                messageIsMessageReadTypefaceDEFAULTTypefaceDEFAULT_BOLD = ((messageIsMessageRead) ? (android.graphics.Typeface.DEFAULT) : (android.graphics.Typeface.DEFAULT_BOLD));
                // read message.messageRead ? View.GONE : View.VISIBLE
                tvMessageDateandroidVisibility = ((messageIsMessageRead) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                // read ivOnline.getResources().getDimension(R.dimen.list_item_online_dot_radius)
                android.content.res.Resources ivOnlineGetResources = ivOnline.getResources();
                // Builds the online icon from the item's icon value and color and a radius read
                // from ivOnline's resources, on every item pass.
                messageGetOnlineIconJavaLangContextgetContextInt0JavaLangContextgetContextIvOnlineGetResourcesCommonColorTextLightJavaLangFloatFloatcenterJavaLangFloatFloat0X7fFCommonColorBgOnlinePrimaryFloatgetDimensionIvOnlineGetResourcesInt0X7f = com.obvaria.util.OnlineIconUtils.getOnlineIconDrawableWithBorder(getRoot().getContext(), intMessageGetOnlineIconInt1, intMessageGetOnlineIconColorInt3, ivOnlineGetResources.getDimension(R.dimen.list_item_online_dot_radius));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The status icon shares the date's visibility: both are GONE when the message is read
            // and VISIBLE when it is unread.
            this.ivMessageStatus.setVisibility(tvMessageDateandroidVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivOnline, messageGetOnlineIconJavaLangContextgetContextInt0JavaLangContextgetContextIvOnlineGetResourcesCommonColorTextLightJavaLangFloatFloatcenterJavaLangFloatFloat0X7fFCommonColorBgOnlinePrimaryFloatgetDimensionIvOnlineGetResourcesInt0X7f);
            {
                com.obvaria.util.DataBindingSetters.setNetworkImageViewUrl(this.ivProfilePhoto, messageGetSenderPhotoUrl);
            }
            {
                this.ivSuperlikeBadge.setVisibility(messageIsSuperlikerViewGONEViewVISIBLE);
            }
            {
                // Read messages get the list_item_padding_bottom dimension as left padding and
                // unread ones get list_item_padding_right, both read from mboundView3's resources.
                androidx.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.mboundView3, messageIsMessageReadIvOnlineGetResourcesDimensionR_dimen_list_item_padding_bottomR_dimen_list_item_padding_right);
            }
            {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessageDate, messageGetPassedTime);
            }
            {
                // Read messages use color_text_light for the date. Unread ones use the theme's
                // colorPrimary, resolved through ContextUtils from the root's context.
                this.tvMessageDate.setTextColor(messageIsMessageReadJavaLangContextgetContextCommonColorTextLightJavaLangContextgetContextCommonColorThemePrimary);
            }
            {
                this.tvMessageDate.setVisibility(tvMessageDateandroidVisibility);
            }
            {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, messageGetLastMessage);
            }
            {
                this.tvSubtitle.setTextColor(tvSubtitleCommonColorTextLightColorHexColorTextLight);
            }
            {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, messageGetSenderDisplayName);
            }
            {
                // Read messages get Typeface.DEFAULT and unread ones DEFAULT_BOLD.
                com.obvaria.util.DataBindingSetters.setTextViewTextStyle(this.tvTitle, messageIsMessageReadTypefaceDEFAULTTypefaceDEFAULT_BOLD);
            }
        }
        // In a pass where both blocks run, the photo URL above is applied before this default
        // image resource.
        if ((dirtyFlags & 0x2L) != 0) {
            com.obvaria.util.DataBindingSetters.setNetworkImageViewDefaultImageResource(this.ivProfilePhoto, R.drawable.user_avatar);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
