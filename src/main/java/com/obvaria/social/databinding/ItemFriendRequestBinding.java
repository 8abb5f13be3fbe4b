/*
 * Declares the binding for the item_friend_request layout: seven view fields covering the accept
 * and ignore buttons, the profile image, two badges and two texts. It also holds bindable
 * friend-request and listener variables whose setters a subclass supplies. Static inflate and bind
 * factories pass R.layout.item_friend_request to ViewDataBinding, which creates that subclass and
 * fills the fields through the protected constructor.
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
import com.obvaria.model.FriendRequestItem;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.FriendRequestsFragment;

public abstract class ItemFriendRequestBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final ImageView ivIgnore;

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
   * Set only through the abstract setters; the getters return the last value set, or null until
   * one is set.
   */
  @Bindable
  protected FriendRequestItem mFriendRequest;

  @Bindable
  protected FriendRequestsFragment.FriendRequestItemEventListener mListener;

  /**
   * Four parameters are declared as ImageView, so the argument order must match the subclass's
   * slot casts; a swapped pair would still compile.
   */
  protected ItemFriendRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAccept, ImageView ivIgnore, NetworkImageView ivProfilePhoto,
      ImageView ivVerifyBadge, ImageView ivVipBadge, TextView tvNamesurname, TextView tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAccept = ivAccept;
    this.ivIgnore = ivIgnore;
    this.ivProfilePhoto = ivProfilePhoto;
    this.ivVerifyBadge = ivVerifyBadge;
    this.ivVipBadge = ivVipBadge;
    this.tvNamesurname = tvNamesurname;
    this.tvUsername = tvUsername;
  }

  public abstract void setFriendRequest(@Nullable FriendRequestItem friendRequest);

  @Nullable
  public FriendRequestItem getFriendRequest() {
    return mFriendRequest;
  }

  public abstract void setListener(@Nullable FriendRequestsFragment.FriendRequestItemEventListener listener);

  @Nullable
  public FriendRequestsFragment.FriendRequestItemEventListener getListener() {
    return mListener;
  }

  /**
   * With attachToRoot true the row is added to root; every inflate overload ends in
   * inflateInternal with this layout and the given or default component.
   */
  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFriendRequestBinding>inflateInternal(inflater, R.layout.item_friend_request, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the row takes no layout params from a container.
   */
  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFriendRequestBinding>inflateInternal(inflater, R.layout.item_friend_request, null, false, component);
  }

  /**
   * For a view already inflated from item_friend_request; the cast relies on that.
   */
  public static ItemFriendRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFriendRequestBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFriendRequestBinding)bind(component, view, R.layout.item_friend_request);
  }
}
