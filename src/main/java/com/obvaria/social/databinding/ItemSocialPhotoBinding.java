/*
 * Typed view holder for the social photo item layout, exposing its overlay frame, check mark and
 * thumbnail as final fields and holding one bindable SocialPhotoItem. Every inflate and bind
 * overload ends in the library's static helpers with item_social_photo. ItemSocialPhotoBindingImpl
 * turns setPhoto calls into view updates.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;
import pelmelin.core.warehouse.model.SocialPhotoItem;

public abstract class ItemSocialPhotoBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flOverlay;
    @NonNull
    public final ImageView ivChecked;
    @NonNull
    public final NetworkSquareImageView ivThumbnail;
    /**
     * Set only by the subclass setPhoto and returned as is by getPhoto; null until the first call.
     */
    @Bindable
    protected SocialPhotoItem mPhoto;

    /**
     * _localFieldCount is forwarded to the library; the subclass passes 0, so no observable fields
     * are tracked.
     */
    protected ItemSocialPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout flOverlay, ImageView ivChecked, NetworkSquareImageView ivThumbnail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flOverlay = flOverlay;
        this.ivChecked = ivChecked;
        this.ivThumbnail = ivThumbnail;
    }

    /**
     * Null is accepted; the subclass then binds the unselected look with no thumbnail URL.
     */
    public abstract void setPhoto(@Nullable SocialPhotoItem photo);

    @Nullable
    public SocialPhotoItem getPhoto() {
        return mPhoto;
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters, matching LayoutInflater.
     */
    public static ItemSocialPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSocialPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemSocialPhotoBinding>inflateInternal(inflater, R.layout.item_social_photo, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment.
     */
    public static ItemSocialPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSocialPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ItemSocialPhotoBinding>inflateInternal(inflater, R.layout.item_social_photo, null, false, component);
    }

    /**
     * The view must be the root of an item_social_photo layout.
     */
    public static ItemSocialPhotoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSocialPhotoBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemSocialPhotoBinding)bind(component, view, R.layout.item_social_photo);
    }
}
