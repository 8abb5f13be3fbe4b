/*
 * Declares the view references and the bindable PhotoComment for the item_comment_photo layout,
 * plus static factories that inflate that layout or wrap an existing view of it. Every factory
 * ends in inflateInternal or bind with R.layout.item_comment_photo. The returned binding's
 * setComment is what pushes a comment into the views.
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

import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;

public abstract class ItemCommentPhotoBinding extends ViewDataBinding {
    // fields
    @NonNull
    public final ImageView ivVerifyBadge;
    @NonNull
    public final ImageView ivVipBadge;
    @NonNull
    public final NetworkSquareImageView wallImgUserPhoto;
    @NonNull
    public final TextView wallTxtDate;
    @NonNull
    public final LinearLayout wallTxtHolder;
    @NonNull
    public final TextView wallTxtUserComment;
    @NonNull
    public final TextView wallTxtUsername;

    // variables
    @Bindable
    protected com.obvaria.model.PhotoComment mComment;

    // methods
    public abstract void setComment(@Nullable com.obvaria.model.PhotoComment comment);
    /**
     * Returns the last comment given to setComment, or null before any has been set.
     */
    @Nullable
    public com.obvaria.model.PhotoComment getComment() {
        return mComment;
    }
    // constructor
    protected ItemCommentPhotoBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView ivVerifyBadge, ImageView ivVipBadge,
        NetworkSquareImageView wallImgUserPhoto, TextView wallTxtDate, LinearLayout wallTxtHolder,
        TextView wallTxtUserComment, TextView wallTxtUsername) {
        // The subclass passes the number of observable fields it tracks as _localFieldCount. The
        // views arrive already located in the inflated layout.
        super( _bindingComponent, _root, _localFieldCount);
        this.ivVerifyBadge = ivVerifyBadge;
        this.ivVipBadge = ivVipBadge;
        this.wallImgUserPhoto = wallImgUserPhoto;
        this.wallTxtDate = wallTxtDate;
        this.wallTxtHolder = wallTxtHolder;
        this.wallTxtUserComment = wallTxtUserComment;
        this.wallTxtUsername = wallTxtUsername;
    }


    //=======================Inflate Methods=======================//
    @NonNull
    public static ItemCommentPhotoBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent. attachToRoot decides whether the
        // inflated row is added to root or only takes root's layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemCommentPhotoBinding inflate(@NonNull LayoutInflater inflater,
                               @Nullable ViewGroup root, boolean attachToRoot,
                               @Nullable Object component) {
        return ViewDataBinding.<ItemCommentPhotoBinding>inflateInternal(inflater, R.layout.item_comment_photo, root,
                                attachToRoot, component);
    }

    @NonNull
    public static ItemCommentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout params declared on the XML root are not applied to the
        // inflated view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemCommentPhotoBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable Object component) {
        return ViewDataBinding.<ItemCommentPhotoBinding>inflateInternal(inflater, R.layout.item_comment_photo, null, false,
                                component);
    }

    @NonNull
    public static ItemCommentPhotoBinding bind(@NonNull View view) {
        // Wraps a view already inflated from item_comment_photo, again using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemCommentPhotoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view being the root of item_comment_photo.
        return (ItemCommentPhotoBinding)bind(component, view, R.layout.item_comment_photo);
    }
}
