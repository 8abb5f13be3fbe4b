/*
 * Declares the binding for the item_friend layout: six view fields for the message button, profile
 * image, two badges and two texts, plus bindable friend and listener variables that the subclass
 * setters write. The static inflate and bind factories pass R.layout.item_friend to
 * ViewDataBinding, which builds the concrete subclass and fills the fields through the
 * constructor.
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

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.common.AFriendFragment;
import com.obvaria.model.FriendItem;
import com.obvaria.social.R;

public abstract class ItemFriendBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnMessage;

  @NonNull
  public final NetworkImageView ivProfilePhoto;

  @NonNull
  public final ImageView ivVerifyBadge;

  @NonNull
  public final ImageView ivVipBadge;

  @NonNull
  public final TextView tvNamesurname;

  @NonNull
  public final TextView tvUsername;

  /**
   * The subclass reads both bindable fields when binding and when a click arrives. The getters
   * return the last value set, or null until a setter runs.
   */
  @Bindable
  protected FriendItem mFriend;

  @Bindable
  protected AFriendFragment.FriendItemEventListener mListener;

  /**
   * Several parameters share the ImageView type, so the argument order must match the subclass's
   * slot casts; a swapped pair would still compile.
   */
  protected ItemFriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnMessage, NetworkImageView ivProfilePhoto, ImageView ivVerifyBadge,
      ImageView ivVipBadge, TextView tvNamesurname, TextView tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMessage = btnMessage;
    this.ivProfilePhoto = ivProfilePhoto;
    this.ivVerifyBadge = ivVerifyBadge;
    this.ivVipBadge = ivVipBadge;
    this.tvNamesurname = tvNamesurname;
    this.tvUsername = tvUsername;
  }

  public abstract void setFriend(@Nullable FriendItem friend);

  @Nullable
  public FriendItem getFriend() {
    return mFriend;
  }

  public abstract void setListener(@Nullable AFriendFragment.FriendItemEventListener listener);

  @Nullable
  public AFriendFragment.FriendItemEventListener getListener() {
    return mListener;
  }

  /**
   * With attachToRoot true the row is added to root; every inflate overload ends in
   * inflateInternal with the item_friend layout.
   */
  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFriendBinding>inflateInternal(inflater, R.layout.item_friend, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFriendBinding>inflateInternal(inflater, R.layout.item_friend, null, false, component);
  }

  /**
   * For a view already inflated from item_friend; the cast holds only for such views.
   */
  public static ItemFriendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFriendBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFriendBinding)bind(component, view, R.layout.item_friend);
  }
}
