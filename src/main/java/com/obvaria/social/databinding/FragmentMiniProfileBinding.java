/*
 * Holds typed references to the twelve views of the fragment_mini_profile layout and two bindable
 * variables: a UserCoreInfo and a MiniProfilePagerFragment.MiniProfileEventListener. Callers get
 * instances through the static inflate and bind factories, which pass the layout id to
 * ViewDataBinding and cast the result. The abstract setters leave storing and applying new values
 * to the concrete subclass, while the getters read the protected fields.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.obvaria.miniprofile.MiniProfilePagerFragment;
import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;

public abstract class FragmentMiniProfileBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivFriend;

    @NonNull
    public final ImageView ivLike;

    @NonNull
    public final ImageView ivMessage;

    @NonNull
    public final ImageView ivPagerNext;

    @NonNull
    public final ImageView ivPagerPrev;

    @NonNull
    public final ImageView ivVerifyBadge;

    @NonNull
    public final ImageView ivVipBadge;

    @NonNull
    public final LinearLayout llOptions;

    @NonNull
    public final RelativeLayout suggestionFragmentLayout;

    @NonNull
    public final TextView tvUserInfo;

    @NonNull
    public final ProgressBar vlPbLoading;

    @NonNull
    public final ViewPager vlViewPager;

    /**
     * Starts null. Nothing here assigns it, so getUser returns null until a subclass stores a
     * user.
     */
    @Bindable
    protected UserCoreInfo mUser;

    @Bindable
    protected MiniProfilePagerFragment.MiniProfileEventListener mListener;

    /**
     * Views arrive in the same name order as the fields. Seven ImageView parameters sit side by
     * side, so swapping two still compiles and binds, say, ivLike to the view meant for ivMessage.
     */
    protected FragmentMiniProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivFriend, ImageView ivLike, ImageView ivMessage, ImageView ivPagerNext,
        ImageView ivPagerPrev, ImageView ivVerifyBadge, ImageView ivVipBadge,
        LinearLayout llOptions, RelativeLayout suggestionFragmentLayout, TextView tvUserInfo,
        ProgressBar vlPbLoading, ViewPager vlViewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFriend = ivFriend;
        this.ivLike = ivLike;
        this.ivMessage = ivMessage;
        this.ivPagerNext = ivPagerNext;
        this.ivPagerPrev = ivPagerPrev;
        this.ivVerifyBadge = ivVerifyBadge;
        this.ivVipBadge = ivVipBadge;
        this.llOptions = llOptions;
        this.suggestionFragmentLayout = suggestionFragmentLayout;
        this.tvUserInfo = tvUserInfo;
        this.vlPbLoading = vlPbLoading;
        this.vlViewPager = vlViewPager;
    }

    /**
     * Abstract; the subclass decides whether and how the value reaches mUser. Null is allowed.
     */
    public abstract void setUser(@Nullable UserCoreInfo user);

    @Nullable
    public UserCoreInfo getUser() {
        return mUser;
    }

    public abstract void setListener(@Nullable MiniProfilePagerFragment.MiniProfileEventListener listener);

    @Nullable
    public MiniProfilePagerFragment.MiniProfileEventListener getListener() {
        return mListener;
    }

    @NonNull
    public static FragmentMiniProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload taking an explicit component. The cast depends on fragment_mini_profile
     * being bound to this class.
     */
    @NonNull
    @Deprecated
    public static FragmentMiniProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentMiniProfileBinding)ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_mini_profile, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attaching, so root-level layout_ attributes take effect only
     * once the view is placed in a parent.
     */
    @NonNull
    public static FragmentMiniProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMiniProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (FragmentMiniProfileBinding)ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_mini_profile, null, false, component);
    }

    @NonNull
    public static FragmentMiniProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id identifies the binding class for the view. The view must therefore come from
     * fragment_mini_profile for the cast to hold.
     */
    @NonNull
    @Deprecated
    public static FragmentMiniProfileBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentMiniProfileBinding)bind(component, view, R.layout.fragment_mini_profile);
    }
}
