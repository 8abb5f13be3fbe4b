/*
 * Abstract binding for the user-like grid item. It exposes non-null references to the online dot,
 * superlike badge, photo, photo overlay, verify and VIP badges and username text, and holds the
 * bound like item. All static inflate and bind overloads resolve to the item_user_like layout and
 * return the concrete binding. setUser is left to the subclass, which raises the dirty bit and
 * rebinds.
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

import com.obvaria.model.UserLikeItem;
import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;
import pelmelin.core.view.SquareImageView;

public abstract class ItemUserLikeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivOnlineDot;

  @NonNull
  public final ImageView ivSuperlikeBadge;

  @NonNull
  public final NetworkSquareImageView ivUserPhoto;

  @NonNull
  public final SquareImageView ivUserPhotoOverlay;

  @NonNull
  public final ImageView ivVerifyBadge;

  @NonNull
  public final ImageView ivVipBadge;

  @NonNull
  public final TextView tvUsername;

  /**
   * May be null; in that case the subclass binds no photo URL or name, hides every badge and uses
   * the white background.
   */
  @Bindable
  protected UserLikeItem mUser;

  /**
   * Each view is stored exactly as passed; the subclass supplies the views from its own slot
   * order, which differs from this parameter order.
   */
  protected ItemUserLikeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivOnlineDot, ImageView ivSuperlikeBadge, NetworkSquareImageView ivUserPhoto,
      SquareImageView ivUserPhotoOverlay, ImageView ivVerifyBadge, ImageView ivVipBadge,
      TextView tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOnlineDot = ivOnlineDot;
    this.ivSuperlikeBadge = ivSuperlikeBadge;
    this.ivUserPhoto = ivUserPhoto;
    this.ivUserPhotoOverlay = ivUserPhotoOverlay;
    this.ivVerifyBadge = ivVerifyBadge;
    this.ivVipBadge = ivVipBadge;
    this.tvUsername = tvUsername;
  }

  public abstract void setUser(@Nullable UserLikeItem user);

  @Nullable
  public UserLikeItem getUser() {
    return mUser;
  }

  @NonNull
  public static ItemUserLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the concrete binding the library builds, and the cast narrows the
    // result to this type.
    return (ItemUserLikeBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_user_like, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUserLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller is responsible for adding the returned
    // view.
    return (ItemUserLikeBinding)androidx.databinding.ViewDataBinding.<ItemUserLikeBinding>inflateInternal(inflater, R.layout.item_user_like, null, false, component);
  }

  @NonNull
  public static ItemUserLikeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUserLikeBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_user_like.
    return (ItemUserLikeBinding)bind(component, view, R.layout.item_user_like);
  }
}
