/*
 * Declares the view fields and factory methods for the meet-friend premium item layout and leaves
 * setUser to a subclass. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.item_meet_friend_premium, and bind wraps a view that has already been inflated.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent(). getUser
 * returns whatever the last setUser stored in mUser.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;

import pelmelin.core.view.NetworkImageView;

public abstract class ItemMeetFriendPremiumBinding extends ViewDataBinding {

    @NonNull
    public final NetworkImageView ivFriendProfilePhoto;
    @NonNull
    public final ImageView ivOnlineDot;
    @NonNull
    public final ImageView ivVerifyBadge;
    @NonNull
    public final ImageView ivVipBadge;
    @NonNull
    public final TextView tvUsername;
    /**
     * Bindable field written by the subclass's setUser. It may be null, and getUser returns it
     * unchanged.
     */
    @Bindable
    protected UserCoreInfo mUser;

    /**
     * Receives views that the subclass has already located and cast. The local field count is
     * passed straight through to ViewDataBinding.
     */
    protected ItemMeetFriendPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
         NetworkImageView ivFriendProfilePhoto, ImageView ivOnlineDot, ImageView ivVerifyBadge,
         ImageView ivVipBadge, TextView tvUsername) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFriendProfilePhoto = ivFriendProfilePhoto;
        this.ivOnlineDot = ivOnlineDot;
        this.ivVerifyBadge = ivVerifyBadge;
        this.ivVipBadge = ivVipBadge;
        this.tvUsername = tvUsername;
    }

    /**
     * Implementations must store the value in mUser for getUser to see it.
     */
    public abstract void setUser(@Nullable UserCoreInfo User);

    @Nullable
    public UserCoreInfo getUser() {
        return mUser;
    }

    /**
     * Inflates into root. With attachToRoot false, the parent only supplies layout params and the
     * new view is not added to it.
     */
    @NonNull
    public static ItemMeetFriendPremiumBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMeetFriendPremiumBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ItemMeetFriendPremiumBinding>inflateInternal(inflater, R.layout.item_meet_friend_premium, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and stays detached, because the overload below passes null and
     * false.
     */
    @NonNull
    public static ItemMeetFriendPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMeetFriendPremiumBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable Object bindingComponent) {
        return ViewDataBinding.<ItemMeetFriendPremiumBinding>inflateInternal(inflater, R.layout.item_meet_friend_premium, null, false, bindingComponent);
    }
    /**
     * Wraps an existing view inflated from item_meet_friend_premium, using the default component;
     * the base result is cast to this type.
     */
    @NonNull
    public static ItemMeetFriendPremiumBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemMeetFriendPremiumBinding bind(@NonNull View view,
         @Nullable Object bindingComponent) {
        return (ItemMeetFriendPremiumBinding)bind(bindingComponent, view, R.layout.item_meet_friend_premium);
    }
}
