/*
 * Base for a grid of social photos that the user selects and then uploads. The subclass supplies
 * the warehouse, which holds the photo items and tells whether any or all are selected. The
 * adapter draws a select-all header followed by photo cells. Each tap toggles an item and
 * invalidates the options menu, so the confirm item's enabled state follows the selection.
 * Confirming sets mAlreadySent, which locks further selection, shows an overlay driven by
 * FakeProgressBar, and asks the warehouse to send the selected photos. When the subclass passes
 * the upload result to the bar and the bar finishes, handlePostImageResult shows the server
 * message, refreshes or opens the profile, and finishes the activity.
 */
package com.obvaria.photogallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemSocialPhotoBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.Utils;

import org.json.JSONObject;

import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.BitmapUtils;
import pelmelin.core.util.ContextUtils;
import com.obvaria.util.FakeProgressBar;
import pelmelin.core.warehouse.SocialPhotosWarehouse;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.model.SocialPhotoItem;

public abstract class SocialPhotosFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    private PhotosAdapter mAdapter;

    /**
     * Null until startLoading runs. Subclasses call uploadFinished on it, so an upload result is
     * expected only after confirm has been pressed.
     */
    protected FakeProgressBar mFakeProgressBar;
    private ImageView mLoadingImgPreview;
    private TextView mLoadingText;
    private ProgressBar mLoadingProgressbar;
    private RelativeLayout mUploadPhotoLoading;

    /**
     * Set once when confirm is pressed and never cleared here. It disables confirm and makes every
     * selection click a no-op.
     */
    protected boolean mAlreadySent;
    /**
     * Decides whether a finished upload refreshes the profile's photo list or opens the profile
     * screen.
     */
    protected boolean fromProfile;

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        // Defaults to false when the argument is absent.
        fromProfile = arguments.getBoolean(SocialPhotosActivity.EXTRA_FROM_PROFILE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        // The loading overlay views come from the layout built by super.onCreateView, which uses
        // getLayoutId.
        mLoadingImgPreview = (ImageView) mainView.findViewById(R.id.loading_img_preview);
        mLoadingText = (TextView) mainView.findViewById(R.id.loading_text);
        mLoadingProgressbar = (ProgressBar) mainView.findViewById(R.id.loading_progressbar);
        mUploadPhotoLoading = (RelativeLayout) mainView.findViewById(R.id.upload_photo_loading);
        return mainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (ABManager.getLayout(getContext()).equals("j-match"))
            inflater.inflate(R.menu.menu_jmatch_social_photo, menu);
        else
            inflater.inflate(R.menu.menu_social_photo, menu);
        // Confirm is enabled only while nothing has been sent and at least one photo is selected.
        // This runs again after each supportInvalidateOptionsMenu call.
        menu.findItem(R.id.menu_confirm).setEnabled(!mAlreadySent && getWarehouse().isSelectedAny());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than confirm is left to the superclass.
        if (item.getItemId() != R.id.menu_confirm) {
            return super.onOptionsItemSelected(item);
        }
        // The flag is set and the menu invalidated before sending, so confirm turns disabled at
        // once and cannot start a second send.
        mAlreadySent = true;
        getActivity().supportInvalidateOptionsMenu();
        SocialPhotoItem photoItem = getWarehouse().getHeadOfSelection();
        // The first selected photo's thumbnail is the overlay preview; with no head item, null is
        // passed.
        startLoading(photoItem != null ? photoItem.getThumbnail() : null);
        getWarehouse().sendSelectedPhotos();
        return true;
    }

    protected void startLoading(String profileImageUrl) {
        mUploadPhotoLoading.setVisibility(View.VISIBLE);
        BitmapUtils.decodeBitmapFromUrl(mLoadingImgPreview, profileImageUrl);
        // A new bar is built for each confirm. Its listener hides the overlay and treats the
        // finished result as a JSONObject, which may be null.
        mFakeProgressBar = new FakeProgressBar(getActivity(),
                new FakeProgressBar.FakeProgressBarListener() {
                    @Override
                    public void fakeProgressBarFinished(Object result) {
                        mUploadPhotoLoading.setVisibility(View.GONE);
                        handlePostImageResult((JSONObject) result);
                    }
                }, mUploadPhotoLoading, mLoadingProgressbar, mLoadingText);
        mFakeProgressBar.start();
    }

    private void handlePostImageResult(JSONObject result) {
        // Acts only on a non-null result with a non-null "flash" field. For example,
        // {"flash":"Done"} with fromProfile false shows the toast and opens the current user's
        // profile. With fromProfile true it instead refreshes that user's photo warehouse. In
        // every case, including a null result, the activity then finishes with RESULT_OK.
        if (result != null && !result.isNull("flash")) {
            Utils.showLongToast(getActivity(), result.optString("flash"));
            // go to last photo uploaded
            SessionSharedPreferencesManager sessionSharedPreferencesManager =
                    ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
            if (fromProfile)
                ObvaRiaApplication.getInstance().getPhotosWarehouseFactory().getInstance(
                        sessionSharedPreferencesManager.getUserId(), null)
                                                                               .refreshData();
            else
                ABManager.startProfileActivity(getActivity(),
                        sessionSharedPreferencesManager.getUserId(),
                        sessionSharedPreferencesManager.getUsername(),
                        3);
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    protected PhotosAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new PhotosAdapter();
        return mAdapter;
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        getActivity().supportInvalidateOptionsMenu();
        // Rebinds the header so the select-all label matches the freshly loaded selection.
        getAdapter().notifyHeaderChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_photos;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // The column count comes from a resource, and the header spans the same number of columns
        // to fill a whole row.
        return new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.grid_column_count));
    }

    @Override
    public abstract SocialPhotosWarehouse getWarehouse();

    public class PhotosAdapter extends VLRecyclerViewPaginatedAdapter<SocialPhotoItem> {

        public PhotosAdapter() {
            // The adapter needs the warehouse's ad board when it is built, so getWarehouse must
            // already work the first time getAdapter is called.
            super(getActivity(), getWarehouse().getAdBoard());
            setHasHeader(true);
        }

        @Override
        public int getHeaderSpanCount() {
            return getResources().getInteger(R.integer.grid_column_count);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View itemView = ContextUtils.inflateLayoutWithFallback(getActivity(),
                    R.layout.header_social_photo_list, parent, false);
            return new HeaderViewHolder(itemView);
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            // holder.selectAll is true while the button reads "select all". A branch runs only
            // when the label disagrees with the warehouse. For example, with selectAll true and
            // every photo now selected, the first branch switches the button to "deselect all".
            boolean selectedAll = getWarehouse().isSelectedAll();
            if (holder.selectAll && selectedAll) {
                holder.selectAll = false;
                holder.mBtnSelectAll.setText(R.string.deselect_all);

                holder.mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After sending, header clicks leave the selection unchanged.
                        if (!mAlreadySent) {
                            getWarehouse().clearAll();
                            getActivity().supportInvalidateOptionsMenu();
                            notifyHeaderChanged();
                        }
                    }
                });
            } else if (!holder.selectAll && !selectedAll) {
                holder.selectAll = true;
                holder.mBtnSelectAll.setText(R.string.select_all);

                holder.mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mAlreadySent) {
                            getWarehouse().selectAll();
                            getActivity().supportInvalidateOptionsMenu();
                            notifyHeaderChanged();
                        }
                    }
                });
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemSocialPhotoBinding binding = ItemSocialPhotoBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
            return new PhotoViewHolder(binding);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            // The listener is recreated on every bind so it captures the photo currently at this
            // position, not one from a recycled cell.
            final SocialPhotoItem photo = getItem(index);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mAlreadySent) {
                        // The item's own flag is toggled. The menu is then invalidated, this cell
                        // rebound, and the header refreshed, so confirm and the select-all label
                        // both follow the change.
                        photo.setSelected(!photo.isSelected());
                        getActivity().supportInvalidateOptionsMenu();
                        holder.mBinding.setPhoto(photo);
                        holder.mBinding.executePendingBindings();
                        notifyHeaderChanged();
                    }
                }
            });
            // executePendingBindings applies the photo immediately, so a recycled cell does not
            // briefly show its previous photo.
            holder.mBinding.setPhoto(photo);
            holder.mBinding.executePendingBindings();
        }
        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            private final ItemSocialPhotoBinding mBinding;

            public PhotoViewHolder(ItemSocialPhotoBinding binding) {
                super(binding.getRoot());
                mBinding = binding;
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            /**
             * Starts false in a new holder, and onBindHeaderViewHolder flips it along with the
             * label.
             */
            boolean selectAll;
            TextView mBtnSelectAll;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                mBtnSelectAll = (TextView) itemView.findViewById(R.id.btn_select_all);
            }
        }

    }

}
