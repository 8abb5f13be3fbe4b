/*
 * Lists photos being uploaded, one row per upload identifier, each showing a preview, a progress
 * value and a state through data binding. Callers add an entry when an upload starts, fetch it by
 * identifier to update its observable fields, and remove it when done. A single entry shows as a
 * horizontal row, and two or more switch every row to the grid layout, so add and remove refresh
 * the whole list whenever the count crosses between one and two.
 */
package com.obvaria.util;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.social.BR;
import com.obvaria.social.databinding.ItemPhotoUploadProgressGridBinding;
import com.obvaria.social.databinding.ItemPhotoUploadProgressHorizontalBinding;

import java.util.ArrayList;
import java.util.List;

import tr.com.pelmelin.support.uploadmanager.FileUploadService;

public class PhotoUploadAdapter extends RecyclerView.Adapter<PhotoUploadAdapter.PhotoUploadViewHolder> {

    private static final int ITEM_VIEW_TYPE_HORIZONTAL = 0;
    private static final int ITEM_VIEW_TYPE_GRID = 1;

    /**
     * Adapter-owned list in display order; addProgress keeps identifiers unique.
     */
    private List<PhotoUploadProgress> mInProgress = new ArrayList<>();

    @Override
    public PhotoUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_GRID) {
            ItemPhotoUploadProgressGridBinding binding = ItemPhotoUploadProgressGridBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new GridViewHolder(binding);
        } else {
            ItemPhotoUploadProgressHorizontalBinding binding = ItemPhotoUploadProgressHorizontalBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new HorizontalViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(PhotoUploadViewHolder holder, int position) {
        holder.setProgress(mInProgress.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the list size, not the position, so all rows share one type at a
        // time.
        if (getItemCount() > 1){
            return ITEM_VIEW_TYPE_GRID;
        }
        return ITEM_VIEW_TYPE_HORIZONTAL;
    }

    /**
     * Exact match on the identifier; asking for one that is not in the list throws instead of
     * returning null.
     */
    public PhotoUploadProgress getProgress(String file) {
        for (PhotoUploadProgress progress : mInProgress) {
            if (progress.getIdentifier().equals(file)) {
                return progress;
            }
        }
        throw new IllegalStateException("No progress with identifier: " + file);
    }

    public void addProgress(FileUploadService.FileUploadProgress fileUploadProgress) {
        if (fileUploadProgress == null) return;

        // An identifier already listed is ignored, so repeated progress events for one upload add
        // only one row.
        for (PhotoUploadProgress progress : mInProgress) {
            if (progress.getIdentifier().equals(fileUploadProgress.getIdentifier())) {
                return;
            }
        }

        PhotoUploadProgress progress = new PhotoUploadProgress();
        progress.setIdentifier(fileUploadProgress.getIdentifier());
        progress.setProgress(fileUploadProgress.getProgress());
        progress.setState(fileUploadProgress.getState());

        // The preview URI is optional; without an echo bundle the row has no preview.
        Bundle echo = fileUploadProgress.getEcho();
        if (echo != null) {
            progress.setPreview((Uri) echo.getParcelable("com.waplog.util.uploadservice.MediaUploadService.EXTRA_PREVIEW"));
        }

        mInProgress.add(progress);
        // Going from one entry to two changes the view type of the existing row too, so a single
        // insert notice would leave that row in the horizontal layout.
        if (mInProgress.size() == 2) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(mInProgress.size() - 1);
        }
    }

    public void removeProgress(String file) {
        for (int pos = 0; pos < mInProgress.size(); pos++) {
            PhotoUploadProgress progress = mInProgress.get(pos);
            // Matches by suffix, not equality, and removes only the first matching entry.
            if (progress.getIdentifier().endsWith(file)) {
                mInProgress.remove(progress);
                // Dropping to one entry turns the remaining row back to horizontal, so the whole
                // list is refreshed; otherwise only the removed position is reported.
                if (mInProgress.size() == 1) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(pos);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mInProgress.size();
    }

    public abstract class PhotoUploadViewHolder extends RecyclerView.ViewHolder {
        public PhotoUploadViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each holder binds the given entry to its own layout; the two layouts take the same
         * variable.
         */
        abstract void setProgress(PhotoUploadProgress progress);
    }

    private class GridViewHolder extends PhotoUploadViewHolder {

        ItemPhotoUploadProgressGridBinding mBinding;

        public GridViewHolder(ItemPhotoUploadProgressGridBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        @Override()
        void setProgress(PhotoUploadProgress progress) {
            mBinding.setUploadProgress(progress);
            // The binding runs at once instead of on the next frame, so the row has its data
            // before RecyclerView measures it.
            mBinding.executePendingBindings();
        }
    }

    private class HorizontalViewHolder extends PhotoUploadViewHolder {

        ItemPhotoUploadProgressHorizontalBinding mBinding;

        public HorizontalViewHolder(ItemPhotoUploadProgressHorizontalBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        @Override()
        void setProgress(PhotoUploadProgress progress) {
            mBinding.setUploadProgress(progress);
            mBinding.executePendingBindings();
        }
    }

    public static class PhotoUploadProgress extends BaseObservable {
        /**
         * Not bindable and set without a change notice; it serves only as the lookup key.
         */
        private String identifier;
        @Bindable
        private Uri preview;
        @Bindable
        private int progress;
        @Bindable
        private int state;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public Uri getPreview() {
            return preview;
        }

        /**
         * Each setter fires its BR id, so bound rows redraw when an upload changes after its row
         * was bound.
         */
        public void setPreview(Uri preview) {
            this.preview = preview;
            notifyPropertyChanged(BR.preview);
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
            notifyPropertyChanged(BR.state);
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
            notifyPropertyChanged(BR.progress);
        }
    }
}
