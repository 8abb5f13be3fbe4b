/*
 * Declares the binding type for a match item layout. It exposes five views as public final fields,
 * keeps the bound MatchItem in the @Bindable mUser, and offers static inflate and bind factories
 * that resolve to the item_match layout through ViewDataBinding. A subclass implements setUser and
 * maps the item onto the views.
 */
package com.obvaria.social.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class ItemMatchBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ImageView ivOnlineDot;

    @NonNull
    public final pelmelin.core.view.NetworkAspectRatioImageView ivProfilePhoto;

    @NonNull
    public final android.widget.ImageView ivSuperlikeBadge;

    @NonNull
    public final android.widget.ImageView ivVerifyBadge;

    @NonNull
    public final android.widget.ImageView ivVipBadge;

    /**
     * Written only by a subclass's setUser. getUser returns it and may return null.
     */
    @Bindable
    protected com.obvaria.model.MatchItem mUser;

    /**
     * The views come from the subclass after mapping the layout; _localFieldCount is passed
     * straight to ViewDataBinding.
     */
    protected ItemMatchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivOnlineDot
        , pelmelin.core.view.NetworkAspectRatioImageView ivProfilePhoto
        , android.widget.ImageView ivSuperlikeBadge
        , android.widget.ImageView ivVerifyBadge
        , android.widget.ImageView ivVipBadge
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivOnlineDot = ivOnlineDot;
        this.ivProfilePhoto = ivProfilePhoto;
        this.ivSuperlikeBadge = ivSuperlikeBadge;
        this.ivVerifyBadge = ivVerifyBadge;
        this.ivVipBadge = ivVipBadge;
    }

    /**
     * Implementations are expected to store the user in mUser and schedule a rebind.
     */
    public abstract void setUser(@Nullable com.obvaria.model.MatchItem User);

    @Nullable
    public com.obvaria.model.MatchItem getUser() {
        return mUser;
    }

    @NonNull
    public static ItemMatchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the component overload with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemMatchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemMatchBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.obvaria.social.R.layout.item_match, root, attachToRoot, component);
    }
    @NonNull
    public static ItemMatchBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemMatchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the new root is returned unattached.
        return (ItemMatchBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.obvaria.social.R.layout.item_match, null, false, component);
    }
    @NonNull
    public static ItemMatchBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemMatchBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds an existing view of the item_match layout and casts the result to this type.
        return (ItemMatchBinding)androidx.databinding.ViewDataBinding.bind(component, view, com.obvaria.social.R.layout.item_match);
    }
}
