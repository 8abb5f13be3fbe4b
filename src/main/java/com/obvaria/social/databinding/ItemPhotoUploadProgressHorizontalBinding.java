/*
 * Declares the binding for the horizontal upload-progress item layout. It exposes four views as
 * final fields (container, preview image, text and progress bar) and holds the upload-progress
 * object last bound. Static inflate and bind factories build the binding from
 * R.layout.item_photo_upload_progress_horizontal or attach it to a view already inflated from it.
 * The overloads without a component pass the default binding component to the deprecated ones,
 * which do the work. The concrete subclass supplies setUploadProgress and updates the four views
 * from the bound object.
 */
package com.obvaria.social.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvaria.social.R;
import com.obvaria.util.PhotoUploadAdapter;

public abstract class ItemPhotoUploadProgressHorizontalBinding extends ViewDataBinding {
  /**
   * Each view reference is set once in the constructor from the subclass's bindings array and
   * never changes afterwards.
   */
  @NonNull
  public final ImageView loadingImgPreview;

  @NonNull
  public final ProgressBar loadingProgressbar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final RelativeLayout uploadPhotoLoading;

  /**
   * Holds whatever setUploadProgress last stored, including null; getUploadProgress returns it
   * unchanged.
   */
  @Bindable
  protected PhotoUploadAdapter.PhotoUploadProgress mUploadProgress;

  /**
   * Subclasses pass the views already found in the inflated layout, in the order of these
   * parameters, together with their own count of local observed fields.
   */
  protected ItemPhotoUploadProgressHorizontalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView loadingImgPreview, ProgressBar loadingProgressbar,
      TextView tvProgress, RelativeLayout uploadPhotoLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingImgPreview = loadingImgPreview;
    this.loadingProgressbar = loadingProgressbar;
    this.tvProgress = tvProgress;
    this.uploadPhotoLoading = uploadPhotoLoading;
  }

  public abstract void setUploadProgress(PhotoUploadAdapter.PhotoUploadProgress uploadProgress);

  public PhotoUploadAdapter.PhotoUploadProgress getUploadProgress() {
    return mUploadProgress;
  }

  @NonNull
  public static ItemPhotoUploadProgressHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoUploadProgressHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding cast to this type; when attachToRoot is false,
    // root only supplies layout params.
    return ViewDataBinding.<ItemPhotoUploadProgressHorizontalBinding>inflateInternal(inflater, R.layout.item_photo_upload_progress_horizontal, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPhotoUploadProgressHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoUploadProgressHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the returned root gets no layout params from a container and is not
    // attached anywhere.
    return ViewDataBinding.<ItemPhotoUploadProgressHorizontalBinding>inflateInternal(inflater, R.layout.item_photo_upload_progress_horizontal, null, false, component);
  }

  public static ItemPhotoUploadProgressHorizontalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPhotoUploadProgressHorizontalBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemPhotoUploadProgressHorizontalBinding)bind(component, view, R.layout.item_photo_upload_progress_horizontal);
  }
}
