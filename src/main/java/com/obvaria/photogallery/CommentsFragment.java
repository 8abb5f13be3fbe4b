/*
 * Shows a paginated list of the comments on one photo and lets the user post new ones and delete
 * allowed ones. newInstance stores the user id, photo id and order as arguments, and
 * onExtractArguments copies them into fields. getWarehouse later builds the comments warehouse
 * from those fields and caches it, so the arguments must be extracted before its first call. The
 * adapter's constructor also calls getWarehouse for its ad board. The send button hands text to
 * the warehouse through sendComment. A long press on a permitted row leads to a confirm dialog and
 * then to the warehouse's delete.
 */
package com.obvaria.photogallery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.PhotoComment;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemCommentPhotoBinding;
import com.obvaria.util.ABManager;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.warehouse.CommentsWarehouse;

public class CommentsFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_PHOTO_ID = "photoId";
    private static final String PARAM_ORDER = "order";

    private String mUserId;
    private String mPhotoId;
    private String mOrder;

    private PhotoCommentItemAdapter mPhotoCommentItemAdapter;
    private EditText mEtWallComment;
    private ImageButton mIbSendButton;

    /**
     * Created on the first getWarehouse call and reused for the rest of the fragment's life. Both
     * sending and deleting go through this one instance.
     */
    private CommentsWarehouse<PhotoComment> mWarehouse;

    public static CommentsFragment newInstance(String userId, String photoId, String order) {
        CommentsFragment wallFragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_USER_ID, userId);
        bundle.putString(PARAM_PHOTO_ID, photoId);
        bundle.putString(PARAM_ORDER, order);
        wallFragment.setArguments(bundle);
        return wallFragment;
    }

    @Override
    protected void onExtractArguments(Bundle bundle) {
        super.onExtractArguments(bundle);
        mUserId = bundle.getString(PARAM_USER_ID);
        mPhotoId = bundle.getString(PARAM_PHOTO_ID);
        mOrder = bundle.getString(PARAM_ORDER);
    }

    /**
     * Text is trimmed before the check, so input of only spaces, such as "   ", becomes empty and
     * nothing is sent. In that case the field also keeps its spaces.
     */
    void sendComment() {
        String commentString = mEtWallComment.getText().toString().trim();
        if (!TextUtils.isEmpty(commentString)) {
            getWarehouse().sendComment(commentString);
            ContextUtils.hideKeyboard(getActivity());
            // Clearing the field fires onTextChanged with empty text, which turns the send button
            // back to gray.
            mEtWallComment.setText("");
        }
    }

    @Override
    protected PhotoCommentItemAdapter getAdapter() {
        // The first call builds the adapter, and its constructor calls getWarehouse. Arguments
        // must therefore already be extracted at that point, or the warehouse is cached with null
        // ids.
        if (mPhotoCommentItemAdapter == null) {
            mPhotoCommentItemAdapter = new PhotoCommentItemAdapter();
        }
        return mPhotoCommentItemAdapter;
    }

    @Override
    public CommentsWarehouse<PhotoComment> getWarehouse() {
        if (mWarehouse == null) {
            // The factory is given the three values from the arguments. If they are null at this
            // point, the cached warehouse keeps those nulls.
            mWarehouse = ObvaRiaApplication.getInstance().getCommentWarehouseFactory().getInstance(mUserId, mPhotoId, mOrder);
        }
        return mWarehouse;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The inflated layout must contain et_wall_comment and btn_send. If either is absent, the
        // listener setup below fails with a NullPointerException.
        mEtWallComment = (EditText) rootView.findViewById(R.id.et_wall_comment);

        mIbSendButton = (ImageButton) rootView.findViewById(R.id.btn_send);
        mIbSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Only the button's background changes: gray when the field is empty, blue otherwise. The
        // click stays active either way, and sendComment ignores blank text. Text of only spaces
        // therefore shows blue but sends nothing.
        mEtWallComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIbSendButton.setBackgroundResource(R.drawable.selector_send_gray_24dp);
                } else {
                    mIbSendButton.setBackgroundResource(R.drawable.selector_send_blue_24dp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Inner class, so it uses the fragment's getActivity, getWarehouse and mUserId directly.
     */
    public class PhotoCommentItemAdapter extends VLRecyclerViewPaginatedAdapter<PhotoComment> {

        public PhotoCommentItemAdapter() {
            super(getActivity(), getWarehouse().getAdBoard());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemCommentPhotoBinding binding;
            try {
                binding = ItemCommentPhotoBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
            } catch (NullPointerException npe) {
                //When activity's destroyed, getActivity might return null
                binding = ItemCommentPhotoBinding.inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()), parent, false);
            }
            return new PhotoCommentItemViewHolder(binding);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoCommentItemViewHolder viewHolder = (PhotoCommentItemViewHolder) holder;

            // Each row is bound to the comment at this adapter position.
            final PhotoComment photoComment = getItem(position);

            viewHolder.getBinding().setComment(photoComment);

            // A tap on a row opens the sender's profile, using the sender id and name from the
            // comment.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ABManager.startProfileActivity(getActivity(), photoComment.getUserSenderId(), photoComment.getSenderName());
                }
            });

            String loggedUserId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
            //If the logged in user has sent the comment
            if (photoComment.getUserSenderId().equals(loggedUserId)
                //or could delete all the comments, since he's the owner of the wall 
                || loggedUserId.equals(mUserId)) {
                // The dialog's positive and negative buttons share one listener that switches on
                // which.
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button deletes. The negative button and
                                // dismissing the dialog leave the comment in place.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        getWarehouse().deleteComment(photoComment);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        new ObvaRiaDialogBuilder(getActivity())
                            .setTitle(getString(R.string.Delete_Comment) + "?")
                            .setMessage(R.string.delete_comment_confirmation)
                            .setPositiveButton(R.string.yes, dialogClickListener)
                            .setNegativeButton(R.string.no, dialogClickListener)
                            .show();
                        // Returning true consumes the long press, so the row's plain click
                        // listener does not also open the profile.
                        return true;
                    }
                });
            } else {
                // View holders are recycled. Clearing the listener stops a row from keeping a
                // delete action bound for an earlier, deletable comment.
                viewHolder.itemView.setOnLongClickListener(null);
            }
        }

        /**
         * Keeps the data-binding object so that binding a row only sets the comment, with no view
         * lookups.
         */
        public class PhotoCommentItemViewHolder extends RecyclerView.ViewHolder {

            ItemCommentPhotoBinding binding;

            public PhotoCommentItemViewHolder(ItemCommentPhotoBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public ItemCommentPhotoBinding getBinding() {
                return binding;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comments;
    }

    /**
     * The three empty-state getters return 0, which is never a valid Android resource id, so no
     * icon, text or button label resource is named.
     */
    @Override
    protected int getEmptyIconId() {
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    /**
     * The empty-state button has no action.
     */
    @Override
    protected void onEmptyButtonClick() {

    }
}
