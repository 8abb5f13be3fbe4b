/*
 * Declares the view fields and bindable variables for the visitor pager layout, plus the static
 * entry points that inflate it or bind it to an existing view. Subclasses implement setVisitor and
 * setListener, and the getters return the protected fields those setters fill. Inflate overloads
 * without a component fall back to DataBindingUtil.getDefaultComponent, and all paths resolve
 * through R.layout.fragment_visitor_pager.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public abstract class FragmentVisitorPagerBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView ivFriend;
    @NonNull
    public final android.widget.ImageView ivLike;
    @NonNull
    public final android.widget.ImageView ivMessage;
    @NonNull
    public final android.widget.ImageView ivPagerNext;
    @NonNull
    public final android.widget.ImageView ivPagerPrev;
    @NonNull
    public final android.widget.ImageView ivVerifyBadge;
    @NonNull
    public final android.widget.LinearLayout llOptions;
    @NonNull
    public final android.widget.TextView tvUserInfo;
    @NonNull
    public final android.widget.TextView tvVisitCount;
    @NonNull
    public final android.widget.ProgressBar vlPbLoading;
    @NonNull
    public final androidx.viewpager.widget.ViewPager vlViewPager;
    /**
     * Protected and bindable so the subclass setter can store the value and report the property
     * change; it stays null until setVisitor runs.
     */
    @Bindable
    protected com.obvaria.model.VisitorItem mVisitor;
    @Bindable
    protected com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener mListener;

    /**
     * Each view field is assigned exactly once, so a subclass must pass the views in this
     * parameter order or they end up in the wrong fields.
     */
    protected FragmentVisitorPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivFriend
        , android.widget.ImageView ivLike
        , android.widget.ImageView ivMessage
        , android.widget.ImageView ivPagerNext
        , android.widget.ImageView ivPagerPrev
        , android.widget.ImageView ivVerifyBadge
        , android.widget.LinearLayout llOptions
        , android.widget.TextView tvUserInfo
        , android.widget.TextView tvVisitCount
        , android.widget.ProgressBar vlPbLoading
        , androidx.viewpager.widget.ViewPager vlViewPager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFriend = ivFriend;
        this.ivLike = ivLike;
        this.ivMessage = ivMessage;
        this.ivPagerNext = ivPagerNext;
        this.ivPagerPrev = ivPagerPrev;
        this.ivVerifyBadge = ivVerifyBadge;
        this.llOptions = llOptions;
        this.tvUserInfo = tvUserInfo;
        this.tvVisitCount = tvVisitCount;
        this.vlPbLoading = vlPbLoading;
        this.vlViewPager = vlViewPager;
    }
    /**
     * Implementations are expected to store the visitor and schedule a rebind; the getter only
     * returns the stored field.
     */
    public abstract void setVisitor(@Nullable com.obvaria.model.VisitorItem Visitor);
    @Nullable
    public com.obvaria.model.VisitorItem getVisitor() {
        return mVisitor;
    }
    public abstract void setListener(@Nullable com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener Listener);
    @Nullable
    public com.obvaria.wmatch.fragment.VisitorsPagerFragment.VisitorPagerEventListener getListener() {
        return mListener;
    }
    @NonNull
    public static FragmentVisitorPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentVisitorPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The inflater's parent and attachToRoot decide whether the inflated root is added to that
        // parent.
        return (FragmentVisitorPagerBinding)androidx.databinding.ViewDataBinding.<FragmentVisitorPagerBinding>inflateInternal(inflater, R.layout.fragment_visitor_pager, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentVisitorPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentVisitorPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is passed and attachToRoot is false, so the root comes back detached and the
        // caller must add it to a container.
        return (FragmentVisitorPagerBinding)androidx.databinding.ViewDataBinding.<FragmentVisitorPagerBinding>inflateInternal(inflater, R.layout.fragment_visitor_pager, null, false, bindingComponent);
    }
    /**
     * The view must be the root of this layout for the cast in the two-argument overload to
     * succeed.
     */
    public static FragmentVisitorPagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentVisitorPagerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentVisitorPagerBinding)bind(bindingComponent, view, R.layout.fragment_visitor_pager);
    }
}
