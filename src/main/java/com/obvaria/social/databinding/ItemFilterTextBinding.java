/*
 * Declares the binding for the item_filter_text layout: it exposes the filter image view and the
 * LinearLayout root and holds the bindable search criteria. Its static inflate and bind factories
 * hand the layout id to ViewDataBinding, which builds the concrete subclass and fills these
 * fields.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;

public abstract class ItemFilterTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView filterTextIv;

  @NonNull
  public final LinearLayout tvFilters;

  /**
   * Written only through the subclass setter, so getSearchCriteria returns the last value set, or
   * null until one is set.
   */
  @Bindable
  protected String mSearchCriteria;

  protected ItemFilterTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView filterTextIv, LinearLayout tvFilters) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterTextIv = filterTextIv;
    this.tvFilters = tvFilters;
  }

  public abstract void setSearchCriteria(@Nullable String searchCriteria);

  @Nullable
  public String getSearchCriteria() {
    return mSearchCriteria;
  }

  /**
   * With attachToRoot true the inflated row is added to root; either way the default component is
   * used.
   */
  @NonNull
  public static ItemFilterTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilterTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFilterTextBinding>inflateInternal(inflater, R.layout.item_filter_text, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the row takes no layout params from a container.
   */
  @NonNull
  public static ItemFilterTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFilterTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFilterTextBinding>inflateInternal(inflater, R.layout.item_filter_text, null, false, component);
  }

  /**
   * Wraps an already inflated view; the cast holds only if that view came from item_filter_text.
   */
  public static ItemFilterTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFilterTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFilterTextBinding)bind(component, view, R.layout.item_filter_text);
  }
}
