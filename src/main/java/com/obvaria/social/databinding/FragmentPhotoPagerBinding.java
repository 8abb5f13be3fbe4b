/*
 * Holds typed references to the views of the fragment_photo_pager layout and two bindable
 * variables, a photo pager event listener and a photo item. The static factories either inflate or
 * bind that layout, and each one ends in the data binding library's inflateInternal or bind with
 * R.layout.fragment_photo_pager. FragmentPhotoPagerBindingImpl supplies the setters and the view
 * updates.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.obvaria.social.R;

public abstract class FragmentPhotoPagerBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final ImageView ivPagerNext;
    @NonNull
    public final ImageView ivPagerPrev;
    @NonNull
    public final LinearLayout llController;
    @NonNull
    public final TextView tvCommentsCount;
    @NonNull
    public final TextView tvLikesCount;
    @NonNull
    public final ProgressBar vlPbLoading;
    @NonNull
    public final ViewPager vlViewPager;
    // variables
    @Bindable
    protected com.obvaria.photogallery.WMatchPhotoPagerFragment.PhotoPagerEventListener mListener;
    @Bindable
    protected com.obvaria.model.UserPhotoItem mPhoto;

    /**
     * Called only by a subclass, which passes views already located in the inflated layout;
     * _localFieldCount is the number of observable fields that subclass watches.
     */
    protected FragmentPhotoPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivPagerNext
        , ImageView ivPagerPrev
        , LinearLayout llController
        , TextView tvCommentsCount
        , TextView tvLikesCount
        , ProgressBar vlPbLoading
        , ViewPager vlViewPager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPagerNext = ivPagerNext;
        this.ivPagerPrev = ivPagerPrev;
        this.llController = llController;
        this.tvCommentsCount = tvCommentsCount;
        this.tvLikesCount = tvLikesCount;
        this.vlPbLoading = vlPbLoading;
        this.vlViewPager = vlViewPager;
    }
    /**
     * Abstract, so the implementation can also mark the binding dirty and request a rebind; the
     * matching getter only returns the stored field.
     */
    public abstract void setListener(@Nullable com.obvaria.photogallery.WMatchPhotoPagerFragment.PhotoPagerEventListener Listener);
    @Nullable
    public com.obvaria.photogallery.WMatchPhotoPagerFragment.PhotoPagerEventListener getListener() {
        return mListener;
    }
    public abstract void setPhoto(@Nullable com.obvaria.model.UserPhotoItem Photo);
    @Nullable
    public com.obvaria.model.UserPhotoItem getPhoto() {
        return mPhoto;
    }
    /**
     * Uses DataBindingUtil's default component; when attachToRoot is true the inflated layout is
     * added to root, otherwise root only supplies layout parameters.
     */
    @NonNull
    public static FragmentPhotoPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentPhotoPagerBinding>inflateInternal(
                inflater, R.layout.fragment_photo_pager, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * to a container itself.
     */
    @NonNull
    public static FragmentPhotoPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPhotoPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentPhotoPagerBinding>inflateInternal(
                inflater, R.layout.fragment_photo_pager, null, false, component);
    }
    /**
     * Attaches a binding to a view already inflated from fragment_photo_pager instead of inflating
     * a new one.
     */
    public static FragmentPhotoPagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPhotoPagerBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentPhotoPagerBinding)bind(component, view, R.layout.fragment_photo_pager);
    }
}
