/*
 * Shows a user's photos in a paginated grid whose adapter is fed by the PhotosWarehouse ad board.
 * When the viewed user id equals the session user id, the adapter adds a header cell that asks the
 * host activity to open the add-photo dialog, so the host must implement
 * UploadPhotoInteractionListener, which onAttach checks. Tapping a hidden photo shows the
 * warehouse's JSON dialog; tapping a visible one opens PhotosActivity at that photo's raw
 * position. An empty list shows the NoPhotos text unless the warehouse supplies a privacy error,
 * which replaces it.
 */
package com.obvaria.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.dialog.UploadPhotoInteractionListener;
import com.obvaria.model.UserPhotoItem;
import com.obvaria.photogallery.PhotosActivity;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemUserPhotoBinding;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.warehouse.PhotosWarehouse;

public class PhotosFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    private static final String PARAM_USER_ID = "userId";

    private PhotosWarehouse<UserPhotoItem> mWarehouse;

    private String mUserId;

    /**
     * Set in onAttach and cleared in onDetach, so the header click can use it only while the
     * fragment is attached.
     */
    private UploadPhotoInteractionListener mListener;

    private UserPhotoItemAdapter mUserPhotoItemAdapter;

    public static PhotosFragment newInstance(String userId) {
        PhotosFragment photosFragment = new PhotosFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_USER_ID, userId);
        photosFragment.setArguments(args);

        return photosFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same small padding on all four sides of the list.
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_small);
        mRecyclerView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here on attach instead of later
            // on a header click.
            mListener = (UploadPhotoInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProfileFragmentInteractionListener!");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    protected void onExtractArguments(Bundle args) {
        // super runs first so the base paginated fragment reads its own arguments too.
        super.onExtractArguments(args);

        mUserId = args.getString(PARAM_USER_ID);
    }

    @Override
    protected void showEmptyScreen() {
        super.showEmptyScreen();

        // A null or empty privacy error keeps the NoPhotos text; any other value replaces it.
        String privacyError = getWarehouse().getPrivacyError();
        if(!TextUtils.isEmpty(privacyError)){
            mEmptyScreenInfo.setText(privacyError);
        }
    }

    @Override
    protected int getEmptyIconId() {
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.NoPhotos;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {

    }

    @Override
    protected boolean isHeaderPreventsEmptyScreen() {
        return true;
    }

    @Override
    protected UserPhotoItemAdapter getAdapter() {
        // Created once and bound to the warehouse's ad board; its constructor compares against
        // mUserId, so arguments must already be extracted.
        if (mUserPhotoItemAdapter == null)
            mUserPhotoItemAdapter = new UserPhotoItemAdapter(getWarehouse().getAdBoard());
        return mUserPhotoItemAdapter;
    }

    @Override
    public PhotosWarehouse<UserPhotoItem> getWarehouse() {
        if (mWarehouse == null)
            mWarehouse = ObvaRiaApplication.getInstance().getPhotosWarehouseFactory().getInstance(mUserId, null);

        return mWarehouse;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, which satisfies the return type; the
        // column count comes from resources, so it can vary by configuration.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_count));
    }

    public class UserPhotoItemAdapter extends VLRecyclerViewPaginatedAdapter<UserPhotoItem> {

        public UserPhotoItemAdapter(ListAdBoard<UserPhotoItem> adBoard) {
            super(getActivity(), adBoard);

            // The upload header appears only when the session user id equals the profile's user
            // id.
            setHasHeader(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId().equals(mUserId));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemUserPhotoBinding binding = ItemUserPhotoBinding.inflate(LayoutInflater.from(getActivity()), parent, false);

            return new UserPhotoItemViewHolder(binding);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.item_upload_photo, parent, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes false to showAddPhotoDialog on the host activity.
                    mListener.showAddPhotoDialog(false);
                }
            });

            // RecyclerView.ViewHolder is abstract, so the plain header view is wrapped in an empty
            // anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Item rows always come from onCreateItemViewHolder, which builds
            // UserPhotoItemViewHolder.
            UserPhotoItemViewHolder visibleUserPhotoItemViewHolder = (UserPhotoItemViewHolder) holder;

            final UserPhotoItem item = getItem(position);
            // A listener is set in both branches on every bind, so a recycled view never keeps the
            // listener from its previous item.
            if (item.isHidden()) {
                visibleUserPhotoItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mJSONInflaterHost.showJSONDialog(getWarehouse().getHiddenDialogJSON(), item.getJsonDialogBinding());
                    }
                });
            } else {
                visibleUserPhotoItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bind-time adapter position is converted through the ad board's
                        // strategy into the raw position that PhotosActivity receives.
                        PhotosActivity.startActivity(getActivity(), item.getUserId(), getWarehouse().getAdBoard().getStrategy().getRawPosition(position));
                    }
                });
            }

            visibleUserPhotoItemViewHolder.getBinding().setUserPhoto(item);
            visibleUserPhotoItemViewHolder.getBinding().executePendingBindings();
        }

        @Override
        public int getHeaderSpanCount() {
            return 1;
        }

        @Override
        public int getLayoutManagerType() {
            // grid layout manager
            return 1;
        }

        /**
         * Keeps the item binding so each rebind can set the photo and flush bindings directly.
         */
        class UserPhotoItemViewHolder extends RecyclerView.ViewHolder {
            private ItemUserPhotoBinding binding;

            UserPhotoItemViewHolder(ItemUserPhotoBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            ItemUserPhotoBinding getBinding() {
                return binding;
            }
        }
    }
}
