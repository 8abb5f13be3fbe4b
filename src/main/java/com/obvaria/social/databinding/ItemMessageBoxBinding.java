/*
 * Declares the view fields and factory methods for the message-box list item layout and leaves
 * setMessage to a subclass. The inflate overloads all end in ViewDataBinding.inflateInternal with
 * R.layout.item_message_box, and bind attaches to an existing view of that layout. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). The photo field uses
 * Volley's NetworkImageView type, so subclasses must supply a view of that class.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.model.MessageBoxItem;
import com.obvaria.social.R;

public abstract class ItemMessageBoxBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivNewMessageIndicator;
    @NonNull
    public final NetworkImageView ivProfilePhoto;
    @NonNull
    public final ImageView ivSuperlikeBadge;
    @NonNull
    public final ImageView ivVerifyBadge;
    @NonNull
    public final ImageView ivVipBadge;
    @NonNull
    public final LinearLayout messageBoxItemContainer;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvMessageText;
    @NonNull
    public final TextView tvUsername;
    /**
     * Bindable holder for the current item. The subclass's setMessage writes it, it may be null,
     * and getMessage returns it unchanged.
     */
    @Bindable
    protected MessageBoxItem mMessage;

    /**
     * Takes nine located views in a fixed parameter order. A subclass maps its array slots onto
     * this order, so the order and the slot mapping must stay in step.
     */
    protected ItemMessageBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
         ImageView ivNewMessageIndicator, NetworkImageView ivProfilePhoto, ImageView ivSuperlikeBadge,
         ImageView ivVerifyBadge, ImageView ivVipBadge, LinearLayout messageBoxItemContainer,
         TextView tvDate, TextView tvMessageText, TextView tvUsername) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivNewMessageIndicator = ivNewMessageIndicator;
        this.ivProfilePhoto = ivProfilePhoto;
        this.ivSuperlikeBadge = ivSuperlikeBadge;
        this.ivVerifyBadge = ivVerifyBadge;
        this.ivVipBadge = ivVipBadge;
        this.messageBoxItemContainer = messageBoxItemContainer;
        this.tvDate = tvDate;
        this.tvMessageText = tvMessageText;
        this.tvUsername = tvUsername;
    }

    /**
     * Implementations must store the value in mMessage for getMessage to return it.
     */
    public abstract void setMessage(@Nullable MessageBoxItem Message);

    @Nullable
    public MessageBoxItem getMessage() {
        return mMessage;
    }

    /**
     * Inflates into root with the default component. If attachToRoot is false, the parent only
     * supplies layout params.
     */
    @NonNull
    public static ItemMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ItemMessageBoxBinding>inflateInternal(inflater, R.layout.item_message_box, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and stays detached, because the overload below passes null and
     * false.
     */
    @NonNull
    public static ItemMessageBoxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMessageBoxBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable Object bindingComponent) {
        return ViewDataBinding.<ItemMessageBoxBinding>inflateInternal(inflater, R.layout.item_message_box, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from item_message_box, using the default component; the base
     * result is cast to this type.
     */
    @NonNull
    public static ItemMessageBoxBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMessageBoxBinding bind(@NonNull View view,
         @Nullable Object bindingComponent) {
        return (ItemMessageBoxBinding)bind(bindingComponent, view, R.layout.item_message_box);
    }
}
