/*
 * Declares the view references and two bindable variables for the item_favorite_people row, a
 * FavoritePeopleItem and its FavoritePeopleItemEventListener, plus static factories that inflate
 * that layout or wrap an existing view of it. Callers supply the person and listener through the
 * abstract setters, and the getters return only what was last stored.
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

import com.obvaria.social.R;

public abstract class ItemFavoritePeopleBinding extends ViewDataBinding {
    // fields
    @NonNull
    public final ImageView btnMessage;
    /**
     * Volley's NetworkImageView, which loads its image from a URL through an ImageLoader.
     */
    @NonNull
    public final com.android.volley.toolbox.NetworkImageView ivProfilePhoto;
    @NonNull
    public final ImageView ivVerifyBadge;
    @NonNull
    public final ImageView ivVipBadge;
    @NonNull
    public final TextView tvNamesurname;
    @NonNull
    public final TextView tvUsername;

    // variables
    @Bindable
    protected com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener mListener;

    /**
     * Both variables are null until their setters run, and getPerson and getListener return them
     * as stored.
     */
    @Bindable
    protected com.obvaria.model.FavoritePeopleItem mPerson;

    // methods
    public abstract void setListener(@Nullable com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener listener);
    @Nullable
    public com.obvaria.wmatch.fragment.FavoritePeopleFragment.FavoritePeopleItemEventListener getListener() {
        return mListener;
    }

    public abstract void setPerson(@Nullable com.obvaria.model.FavoritePeopleItem Person);
    @Nullable
    public com.obvaria.model.FavoritePeopleItem getPerson() {
        return mPerson;
    }
    // constructor
    protected ItemFavoritePeopleBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView btnMessage,
        com.android.volley.toolbox.NetworkImageView ivProfilePhoto, ImageView ivVerifyBadge,
        ImageView ivVipBadge, TextView tvNamesurname, TextView tvUsername) {
        // _localFieldCount is the number of observable fields the concrete binding tracks.
        super( _bindingComponent, _root, _localFieldCount);
        this.btnMessage = btnMessage;
        this.ivProfilePhoto = ivProfilePhoto;
        this.ivVerifyBadge = ivVerifyBadge;
        this.ivVipBadge = ivVipBadge;
        this.tvNamesurname = tvNamesurname;
        this.tvUsername = tvUsername;
    }


    //=======================Inflate Methods=======================//
    @NonNull
    public static ItemFavoritePeopleBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload with the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFavoritePeopleBinding inflate(@NonNull LayoutInflater inflater,
                               @Nullable ViewGroup root, boolean attachToRoot,
                               @Nullable Object component) {
        return ViewDataBinding.<ItemFavoritePeopleBinding>inflateInternal(inflater, R.layout.item_favorite_people, root,
                                attachToRoot, component);
    }

    @NonNull
    public static ItemFavoritePeopleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFavoritePeopleBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the layout params declared on the XML
        // root are not applied.
        return ViewDataBinding.<ItemFavoritePeopleBinding>inflateInternal(inflater, R.layout.item_favorite_people, null, false,
                                component);
    }

    @NonNull
    public static ItemFavoritePeopleBinding bind(@NonNull View view) {
        // Wraps a view already inflated from item_favorite_people, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemFavoritePeopleBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view being the root of item_favorite_people.
        return (ItemFavoritePeopleBinding)bind(component, view, R.layout.item_favorite_people);
    }
}
