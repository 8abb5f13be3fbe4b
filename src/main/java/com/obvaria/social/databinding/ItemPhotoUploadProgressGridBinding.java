/*
 * Declares the binding for the grid upload-progress item layout. It holds the upload-progress
 * object last bound and offers static factories that either inflate
 * R.layout.item_photo_upload_progress_grid or attach to a view already inflated from it. The
 * inflate and bind overloads without a component pass the default binding component to the
 * deprecated overloads, which do the work. The concrete subclass supplies setUploadProgress and
 * refreshes the views.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;
import com.obvaria.util.PhotoUploadAdapter;

public abstract class ItemPhotoUploadProgressGridBinding extends ViewDataBinding {
  /**
   * Last value passed to setUploadProgress, possibly null; getUploadProgress returns it unchanged.
   */
  @Bindable
  protected PhotoUploadAdapter.PhotoUploadProgress mUploadProgress;

  protected ItemPhotoUploadProgressGridBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setUploadProgress(PhotoUploadAdapter.PhotoUploadProgress uploadProgress);

  public PhotoUploadAdapter.PhotoUploadProgress getUploadProgress() {
    return mUploadProgress;
  }

  @NonNull
  public static ItemPhotoUploadProgressGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoUploadProgressGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding cast to this type; when attachToRoot is false,
    // root only supplies layout params.
    return ViewDataBinding.<ItemPhotoUploadProgressGridBinding>inflateInternal(inflater, R.layout.item_photo_upload_progress_grid, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPhotoUploadProgressGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoUploadProgressGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPhotoUploadProgressGridBinding>inflateInternal(inflater, R.layout.item_photo_upload_progress_grid, null, false, component);
  }

  public static ItemPhotoUploadProgressGridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPhotoUploadProgressGridBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, because the cast assumes the binding built for
    // this layout id.
    return (ItemPhotoUploadProgressGridBinding)bind(component, view, R.layout.item_photo_upload_progress_grid);
  }
}
