/*
 * Declares the holder for the visitor list item layout: nine view references taken from the
 * inflated layout, the bindable VisitorItem, and static helpers that inflate or bind that layout.
 * The public view fields are final and set once in the constructor from the views a concrete
 * subclass locates. setVisitor is abstract, so the subclass decides how a new item is marked and
 * when the views are refreshed.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.model.VisitorItem;
import com.obvaria.social.R;

import pelmelin.core.view.NetworkSquareImageView;
import pelmelin.core.view.SquareImageView;

public abstract class ItemVisitorsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final ImageView ivOnlineDot;

  @NonNull
  public final NetworkSquareImageView ivPhoto;

  @NonNull
  public final SquareImageView ivPhotoOverlay;

  @NonNull
  public final ImageView ivVerifyBadge;

  @NonNull
  public final ImageView ivVipBadge;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvVisitCount;

  /**
   * Holds the last item passed to setVisitor. getVisitor returns it as is, and it stays null until
   * one is set.
   */
  @Bindable
  protected VisitorItem mVisitor;

  protected ItemVisitorsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout infoContainer, RelativeLayout itemContainer, ImageView ivOnlineDot,
      NetworkSquareImageView ivPhoto, SquareImageView ivPhotoOverlay, ImageView ivVerifyBadge,
      ImageView ivVipBadge, TextView tvName, TextView tvVisitCount) {
    // _localFieldCount is the number of observable fields the subclass watches; this constructor
    // only passes it on.
    super(_bindingComponent, _root, _localFieldCount);
    this.infoContainer = infoContainer;
    this.itemContainer = itemContainer;
    this.ivOnlineDot = ivOnlineDot;
    this.ivPhoto = ivPhoto;
    this.ivPhotoOverlay = ivPhotoOverlay;
    this.ivVerifyBadge = ivVerifyBadge;
    this.ivVipBadge = ivVipBadge;
    this.tvName = tvName;
    this.tvVisitCount = tvVisitCount;
  }

  public abstract void setVisitor(@Nullable VisitorItem visitor);

  @Nullable
  public VisitorItem getVisitor() {
    return mVisitor;
  }

  @NonNull
  public static ItemVisitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil. The inflated root is added to root
    // only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemVisitorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_visitors and creates the binding for it, passing the
    // component through untyped.
    return ViewDataBinding.<ItemVisitorsBinding>inflateInternal(inflater, R.layout.item_visitors, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVisitorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemVisitorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return ViewDataBinding.<ItemVisitorsBinding>inflateInternal(inflater, R.layout.item_visitors, null, false, component);
  }

  @NonNull
  public static ItemVisitorsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemVisitorsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast expects the view to come from
    // R.layout.item_visitors.
    return (ItemVisitorsBinding)bind(component, view, R.layout.item_visitors);
  }
}
