/*
 * Typed view holder for the grid item layout: it exposes the layout's views as final fields and
 * holds one bindable user whose values fill them. Callers get an instance through an inflate
 * overload or wrap an existing view through bind, and every overload ends in the library's static
 * helpers with item_recycler_grid. ItemRecyclerGridBindingImpl supplies setUser and turns each
 * call into view updates.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;

public abstract class ItemRecyclerGridBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout infoContainer;
    @NonNull
    public final RelativeLayout itemContainer;
    @NonNull
    public final ImageView ivOnlineDot;
    @NonNull
    public final NetworkSquareImageView ivPhoto;
    @NonNull
    public final ImageView ivVerifyBadge;
    @NonNull
    public final ImageView ivVipBadge;
    @NonNull
    public final TextView tvName;
    /**
     * Written only by the subclass setUser; getUser returns whatever was last set, or null before
     * any call.
     */
    @Bindable
    protected UserCoreInfo mUser;

    /**
     * The views arrive already located by the subclass. _localFieldCount is the number of
     * observable fields the library should track, and the subclass passes 0.
     */
    protected ItemRecyclerGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout infoContainer, RelativeLayout itemContainer, ImageView ivOnlineDot,
            NetworkSquareImageView ivPhoto, ImageView ivVerifyBadge, ImageView ivVipBadge, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.infoContainer = infoContainer;
        this.itemContainer = itemContainer;
        this.ivOnlineDot = ivOnlineDot;
        this.ivPhoto = ivPhoto;
        this.ivVerifyBadge = ivVerifyBadge;
        this.ivVipBadge = ivVipBadge;
        this.tvName = tvName;
    }

    /**
     * Implementations store the user and schedule a rebind; null is accepted and binds default
     * values into the views.
     */
    public abstract void setUser(@Nullable UserCoreInfo user);

    @Nullable
    public UserCoreInfo getUser() {
        return mUser;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the returned root view is
     * not added to it, as with LayoutInflater.
     */
    public static ItemRecyclerGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRecyclerGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemRecyclerGridBinding>inflateInternal(inflater, R.layout.item_recycler_grid, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the root view gets no layout parameters until it is added
     * somewhere.
     */
    public static ItemRecyclerGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRecyclerGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemRecyclerGridBinding>inflateInternal(inflater, R.layout.item_recycler_grid, null, false, component);
    }

    /**
     * The view must be the root of an item_recycler_grid layout.
     */
    public static ItemRecyclerGridBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRecyclerGridBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemRecyclerGridBinding)bind(component, view, R.layout.item_recycler_grid);
    }
}
