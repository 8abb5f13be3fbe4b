/*
 * Declares the view fields and the bindable listener for the photo pager layout, and provides
 * static entry points that inflate or bind that layout and return it as this type. The inflate
 * overloads without a component pass DataBindingUtil's default component on, and every inflate
 * overload ends in inflateInternal with the same layout resource.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.obvaria.jmatch.PhotoPagerFragment;
import com.obvaria.social.R;

public abstract class FragmentJmatchPhotoPagerBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivPagerNext;

  @NonNull
  public final ImageView ivPagerPrev;

  @NonNull
  public final ProgressBar vlPbLoading;

  @NonNull
  public final ViewPager vlViewPager;

  /**
   * Kept here so getListener can return it; the concrete binding assigns it in setListener.
   */
  @Bindable
  protected PhotoPagerFragment.PhotoPagerEventListener mListener;

  protected FragmentJmatchPhotoPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPagerNext, ImageView ivPagerPrev, ProgressBar vlPbLoading, ViewPager vlViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPagerNext = ivPagerNext;
    this.ivPagerPrev = ivPagerPrev;
    this.vlPbLoading = vlPbLoading;
    this.vlViewPager = vlViewPager;
  }

  /**
   * Implemented by the concrete binding, which stores the listener in mListener and requests a
   * rebind.
   */
  public abstract void setListener(@Nullable PhotoPagerFragment.PhotoPagerEventListener listener);

  @Nullable
  public PhotoPagerFragment.PhotoPagerEventListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentJmatchPhotoPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJmatchPhotoPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentJmatchPhotoPagerBinding>inflateInternal(inflater, R.layout.fragment_jmatch_photo_pager, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentJmatchPhotoPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJmatchPhotoPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the inflated view is returned without being
    // attached to any parent.
    return ViewDataBinding.<FragmentJmatchPhotoPagerBinding>inflateInternal(inflater, R.layout.fragment_jmatch_photo_pager, null, false, component);
  }

  public static FragmentJmatchPhotoPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentJmatchPhotoPagerBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding using this layout's resource id and casts the result to this type.
    return (FragmentJmatchPhotoPagerBinding)bind(component, view, R.layout.fragment_jmatch_photo_pager);
  }
}
