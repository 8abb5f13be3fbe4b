/*
 * Declares the binding type for the message box row layout. It holds nine views as public final
 * fields, the bound MessageBoxItem in the @Bindable mMessage, and static inflate and bind
 * factories that resolve to the item_jmatch_message_box layout through ViewDataBinding. A subclass
 * supplies setMessage and turns the item into view state.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class ItemJmatchMessageBoxBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout flProfilePhoto;

    @NonNull
    public final android.widget.ImageView ivMessageStatus;

    @NonNull
    public final android.widget.ImageView ivOnline;

    @NonNull
    public final pelmelin.core.view.NetworkRoundedImageView ivProfilePhoto;

    @NonNull
    public final android.widget.ImageView ivSuperlikeBadge;

    @NonNull
    public final android.widget.LinearLayout llRightPanel;

    @NonNull
    public final android.widget.TextView tvMessageDate;

    @NonNull
    public final android.widget.TextView tvSubtitle;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Written by the subclass's setMessage. It stays null until a message is set or when null is
     * passed.
     */
    @Bindable
    protected com.obvaria.model.MessageBoxItem mMessage;

    /**
     * The subclass passes the views after mapping them from the layout; _localFieldCount is the
     * number of observable fields it tracks.
     */
    protected ItemJmatchMessageBoxBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout flProfilePhoto
        , android.widget.ImageView ivMessageStatus
        , android.widget.ImageView ivOnline
        , pelmelin.core.view.NetworkRoundedImageView ivProfilePhoto
        , android.widget.ImageView ivSuperlikeBadge
        , android.widget.LinearLayout llRightPanel
        , android.widget.TextView tvMessageDate
        , android.widget.TextView tvSubtitle
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flProfilePhoto = flProfilePhoto;
        this.ivMessageStatus = ivMessageStatus;
        this.ivOnline = ivOnline;
        this.ivProfilePhoto = ivProfilePhoto;
        this.ivSuperlikeBadge = ivSuperlikeBadge;
        this.llRightPanel = llRightPanel;
        this.tvMessageDate = tvMessageDate;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    /**
     * Implementations are expected to store the item in mMessage and schedule a rebind.
     */
    public abstract void setMessage(@Nullable com.obvaria.model.MessageBoxItem Message);

    @Nullable
    public com.obvaria.model.MessageBoxItem getMessage() {
        return mMessage;
    }

    @NonNull
    public static ItemJmatchMessageBoxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. root and attachToRoot have the same meaning as
        // in LayoutInflater.inflate.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemJmatchMessageBoxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemJmatchMessageBoxBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.obvaria.social.R.layout.item_jmatch_message_box, root, attachToRoot, component);
    }
    @NonNull
    public static ItemJmatchMessageBoxBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and without attaching; the caller adds the root view itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemJmatchMessageBoxBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (ItemJmatchMessageBoxBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.obvaria.social.R.layout.item_jmatch_message_box, null, false, component);
    }
    @NonNull
    public static ItemJmatchMessageBoxBinding bind(@NonNull android.view.View view) {
        // Binds an already inflated view of this layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemJmatchMessageBoxBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (ItemJmatchMessageBoxBinding)androidx.databinding.ViewDataBinding.bind(component, view, com.obvaria.social.R.layout.item_jmatch_message_box);
    }
}
