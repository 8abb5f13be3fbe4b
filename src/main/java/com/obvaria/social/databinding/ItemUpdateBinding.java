/*
 * Abstract binding for the update list item layout. It holds non-null references to the icon, its
 * overlay, both badges, the body container and the content and date texts, along with the bound
 * update item and the unread flag. Every static inflate and bind overload resolves to the
 * item_update layout and returns the concrete binding. Setting either variable is left to the
 * subclass, which raises dirty bits and schedules rebinds.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.model.UpdateItem;
import com.obvaria.social.R;

public abstract class ItemUpdateBinding extends ViewDataBinding {
  @NonNull
  public final NetworkImageView ivIcon;

  @NonNull
  public final ImageView ivIconOverlay;

  @NonNull
  public final ImageView ivVerifyBadge;

  @NonNull
  public final ImageView ivVipBadge;

  @NonNull
  public final RelativeLayout newsBody;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  /**
   * The subclass reads this field on rebind; a null item makes the texts and the icon URL bind as
   * null and hides all three overlay images.
   */
  @Bindable
  protected UpdateItem mUpdateItem;

  /**
   * At rebind time, true selects black text for content and date, and false selects the light gray
   * color resource.
   */
  @Bindable
  protected boolean mUnread;

  /**
   * The subclass passes zero for _localFieldCount, because it observes no fields of the bound
   * objects.
   */
  protected ItemUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NetworkImageView ivIcon, ImageView ivIconOverlay, ImageView ivVerifyBadge,
      ImageView ivVipBadge, RelativeLayout newsBody, TextView tvContent, TextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.ivIconOverlay = ivIconOverlay;
    this.ivVerifyBadge = ivVerifyBadge;
    this.ivVipBadge = ivVipBadge;
    this.newsBody = newsBody;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
  }

  public abstract void setUpdateItem(@Nullable UpdateItem updateItem);

  @Nullable
  public UpdateItem getUpdateItem() {
    return mUpdateItem;
  }

  public abstract void setUnread(boolean unread);

  public boolean getUnread() {
    return mUnread;
  }

  @NonNull
  public static ItemUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the process-wide default binding component; root and attachToRoot have the
    // same meaning as in LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemUpdateBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_update, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemUpdateBinding)androidx.databinding.ViewDataBinding.<ItemUpdateBinding>inflateInternal(inflater, R.layout.item_update, null, false, component);
  }

  @NonNull
  public static ItemUpdateBinding bind(@NonNull View view) {
    // Wraps a view already inflated from item_update, using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemUpdateBinding)bind(component, view, R.layout.item_update);
  }
}
