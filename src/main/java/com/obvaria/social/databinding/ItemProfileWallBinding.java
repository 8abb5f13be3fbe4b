/*
 * Declares the binding for a profile wall comment item: seven views of R.layout.item_profile_wall
 * exposed as final fields, plus the WallComment last bound. The static inflate and bind factories
 * build the binding from that layout or attach it to a view already inflated from it. The
 * overloads without a component pass the default binding component to the deprecated ones, which
 * do the work. The concrete subclass implements setComment and fills the user photo, name, comment
 * text and date from the comment.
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

import com.obvaria.model.WallComment;
import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;

public abstract class ItemProfileWallBinding extends ViewDataBinding {
  /**
   * The two badge image views and the text holder are exposed here, but the comment binding gives
   * them no values.
   */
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

  /**
   * Last comment given to setComment, possibly null; getComment returns it unchanged.
   */
  @Bindable
  protected WallComment mComment;

  /**
   * Views arrive already located in the inflated layout, in parameter order, and stay fixed for
   * the binding's life.
   */
  protected ItemProfileWallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivVerifyBadge, ImageView ivVipBadge, NetworkSquareImageView wallImgUserPhoto,
      TextView wallTxtDate, LinearLayout wallTxtHolder, TextView wallTxtUserComment,
      TextView wallTxtUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivVerifyBadge = ivVerifyBadge;
    this.ivVipBadge = ivVipBadge;
    this.wallImgUserPhoto = wallImgUserPhoto;
    this.wallTxtDate = wallTxtDate;
    this.wallTxtHolder = wallTxtHolder;
    this.wallTxtUserComment = wallTxtUserComment;
    this.wallTxtUsername = wallTxtUsername;
  }

  public abstract void setComment(WallComment comment);

  public WallComment getComment() {
    return mComment;
  }

  @NonNull
  public static ItemProfileWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding cast to this type; when attachToRoot is false,
    // root only supplies layout params.
    return ViewDataBinding.<ItemProfileWallBinding>inflateInternal(inflater, R.layout.item_profile_wall, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfileWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileWallBinding>inflateInternal(inflater, R.layout.item_profile_wall, null, false, component);
  }

  public static ItemProfileWallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileWallBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_profile_wall, because the cast assumes the binding built
    // for that layout id.
    return (ItemProfileWallBinding)bind(component, view, R.layout.item_profile_wall);
  }
}
