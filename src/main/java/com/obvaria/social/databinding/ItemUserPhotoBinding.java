/*
 * Abstract binding for a square user photo item. It keeps non-null references to the container,
 * the network photo and its overlay, along with the bound photo item. The inflate and bind
 * overloads resolve to the item_user_photo layout and return the concrete binding, whose
 * setUserPhoto decides how the item reaches the views.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.model.UserPhotoItem;
import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;
import pelmelin.core.view.SquareImageView;

public abstract class ItemUserPhotoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final NetworkSquareImageView ivPhoto;

  @NonNull
  public final SquareImageView ivPhotoOverlay;

  /**
   * getUserPhoto returns this field as last stored; it may be null.
   */
  @Bindable
  protected UserPhotoItem mUserPhoto;

  /**
   * _localFieldCount passes through to ViewDataBinding unchanged, and the three views are stored
   * exactly as given.
   */
  protected ItemUserPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout itemContainer, NetworkSquareImageView ivPhoto,
      SquareImageView ivPhotoOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainer = itemContainer;
    this.ivPhoto = ivPhoto;
    this.ivPhotoOverlay = ivPhotoOverlay;
  }

  public abstract void setUserPhoto(@Nullable UserPhotoItem userPhoto);

  @Nullable
  public UserPhotoItem getUserPhoto() {
    return mUserPhoto;
  }

  @NonNull
  public static ItemUserPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot true, the inflated view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemUserPhotoBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_user_photo, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUserPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller must add the returned view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemUserPhotoBinding)androidx.databinding.ViewDataBinding.<ItemUserPhotoBinding>inflateInternal(inflater, R.layout.item_user_photo, null, false, component);
  }

  @NonNull
  public static ItemUserPhotoBinding bind(@NonNull View view) {
    // Wraps a view already inflated from item_user_photo, using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemUserPhotoBinding)bind(component, view, R.layout.item_user_photo);
  }
}
